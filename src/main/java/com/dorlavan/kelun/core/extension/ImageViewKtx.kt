/*
 * Loads an image URL into this view asynchronously through Glide.
 */
package com.dorlavan.kelun.core.extension

import android.widget.ImageView
import com.bumptech.glide.Glide

fun ImageView.loadUrl(url:String){
    Glide.with(context).load(url).into(this)
}
