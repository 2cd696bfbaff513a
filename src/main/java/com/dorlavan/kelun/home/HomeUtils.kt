/*
 * Fills a row of image views from a JSON array of items, each holding image.url, showing at most
 * maxCount of them.
 */
package com.dorlavan.kelun.home

import android.view.View
import android.widget.ImageView
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.loadUrl
import eu.amirs.JSON

object HomeUtils {
    /**
     * 设置首页图片
     * maxCount 最多显示个数
     */
    fun showHomeImg(imageViews: List<ImageView>, img: JSON, maxCount: Int)
    {
        // Hiding every view first keeps views past the shown count hidden.
        imageViews.forEach { it.visibility = View.GONE }
        val urls = ArrayList<String>()
        for (index in 0 until img.count()) {
            val url = img.index(index).getObj("image").getString("url")
            urls.add(url)
        }
        // With 5 URLs, maxCount 3 and 4 views, views 0 to 2 show, and view 3 stays hidden.
        // imageViews must hold at least as many entries as the URLs taken.
        urls.take(maxCount).forEachIndexed { index, url ->
            imageViews[index].visibility = View.VISIBLE
            imageViews[index].loadUrl(url)
        }
        if (urls.isEmpty())
        {
            imageViews.forEach { it.visibility = View.GONE }
        }
    }
}
