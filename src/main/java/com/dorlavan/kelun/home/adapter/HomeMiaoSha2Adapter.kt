/*
 * Binds flash-sale style cards and sizes each one so three fit across the screen. It then fills
 * the image, the title and two prices, and shows view_line only when price1 has text.
 */
package com.dorlavan.kelun.home.adapter

import android.content.Context
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getDp
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.loadUrl

import eu.amirs.JSON

class HomeMiaoSha2Adapter : BaseQuickAdapter<JSON, BaseViewHolder>(R.layout.item_home_miso_sha2) {

    override fun convert(helper: BaseViewHolder, item: JSON) {
        val windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        // The width is a third of the screen width minus 90.getDp(). For example, on a 1080 px
        // display where 90.getDp() is 270, the result is (1080 - 270) / 3 = 270 px per card.
        val width = (display.width - 90.getDp()) * 1.0 / 3
        val params = LinearLayout.LayoutParams(
            width.toInt(),
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Uses the same margin on all four sides. These params replace whatever size the item
        // layout declared.
        val margin = 10.getDp().toInt()
        params.setMargins(margin, margin, margin, margin)
        helper.itemView.layoutParams = params


        helper.getView<ImageView>(R.id.iv_cover).loadUrl(item.getObj("image").getString("url"))
        helper.setText(R.id.title, item.getString("title"))
            .setText(R.id.tv_price1, item.getString("price"))
            .setText(R.id.tv_price2, item.getString("price1")).setVisible(
                R.id.view_line,
                item.getString("price1").length > 0
            )
    }
}
