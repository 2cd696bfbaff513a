/*
 * Displays one image, loaded by Glide from the "url" bundle entry, under the title "图片".
 */
package com.dorlavan.kelun.activity

import com.bumptech.glide.Glide
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity

import kotlinx.android.synthetic.main.activity_img_preview.*

class ImagePreviewActivity : BaseHybridActivity() {

    override val layoutId = R.layout.activity_img_preview
    // Read from the bundle once, on first use in initView.
    private val url by lazy { bundle.getString("url") }
    override fun initView() {
        super.initView()
        titleBar.title = "图片"
        Glide.with(this@ImagePreviewActivity).load(url).into(imageView)
    }
}
