/*
 * Feeds a banner carousel from a list of image URL strings. onCreateHolder builds a bare,
 * full-size, center-cropped ImageView for each page, and onBindView loads that page's URL into it
 * with Glide, so no layout is inflated.
 */
package com.dorlavan.kelun.home.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter

class BannerImgAdapter(imageUrls: MutableList<String>) :
    BannerAdapter<String, BannerImgAdapter.ImageHolder>(imageUrls) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {

        return ImageHolder(
            ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                scaleType = ImageView.ScaleType.CENTER_CROP
            })
    }

    override fun onBindView(holder: ImageHolder, data: String, position: Int, size: Int) {
        Glide.with(holder.itemView)
            .load(data)
            .into(holder.imageView)
    }

    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The cast works because onCreateHolder always hands a plain ImageView to the holder as
         * its item view.
         */
        var imageView: ImageView = view as ImageView
    }
}
