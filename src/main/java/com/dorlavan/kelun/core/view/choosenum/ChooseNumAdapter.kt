/*
 * Binds each JSON item's "desc" text into a ShapeTextView and draws it red when its layout
 * position equals selectedIndex, otherwise light grey. Rows restyle only when rebound, so changing
 * selectedIndex needs an adapter refresh.
 */
package com.dorlavan.kelun.core.view.choosenum

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.view.ShapeTextView
import eu.amirs.JSON

class ChooseNumAdapter : BaseQuickAdapter<JSON, BaseViewHolder>(R.layout.item_choose_num) {

    /**
     * -1 matches no position, so nothing is highlighted until it is set.
     */
    var selectedIndex = -1
    override fun convert(holder: BaseViewHolder, item: JSON) {
        holder.setText(R.id.desc, item.getString("desc"))
        val desc = holder.getView<ShapeTextView>(R.id.desc)
        // Highlight the selected entry, grey out the rest
        if (selectedIndex == holder.layoutPosition) {
            desc.setStrokeColor(Color.parseColor("#fd5555"))
            desc.setTextColor(Color.parseColor("#fd5555"))
        } else {
            desc.setStrokeColor(Color.parseColor("#EFEFEF"))
            desc.setTextColor(ContextCompat.getColor(mContext, R.color.font_333))
        }
    }
}
