/*
 * Fills one recycled goods row from a JSON item: it loads the product image, builds a multi-line
 * description, sets the text and visibility of the row's fields, rebuilds the tag chips and wires
 * the cart icon. The only outward call is adapter.cellAction, made when the cart icon is tapped;
 * everything else is local view binding, so it can run again on every rebind of a holder.
 */
package com.dorlavan.kelun.render

import android.graphics.Color
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.spannableStringBuilder
import com.dorlavan.kelun.core.hybrid.page.list.HybridAdapter
import com.dorlavan.kelun.core.view.ShapeTextView
import eu.amirs.JSON
import extension.color

/**
 * 通用商品列表渲染
 */
object GoodsRender {

    /**
     * 通用商品渲染方式
     */
    fun renderList(adapter: HybridAdapter<*>, helper: BaseViewHolder, item: JSON, isShopCar: Boolean = false) {
        // 药品图片
        helper.getView<ImageView>(R.id.iv_icon).apply {
            Glide.with(this).load(item.getObj("image").getString("url")).into(this)
        }
        // The description stacks mz_str and hg_str, each only when non-empty, each coloured black
        // and followed by a line break, and always ends with show_memo; for example an empty
        // mz_str and hg_str leave just show_memo.
        val desStr = spannableStringBuilder(helper.itemView.context) {
            val mz_str = item.getString("mz_str")
            if (mz_str.isNotEmpty()) {
                append(item.getString("mz_str"))
                foregroundColor(color(R.color.black))
                append("\n")
            }
            val hg_str = item.getString("hg_str")
            if (hg_str.isNotEmpty()) {
                append(item.getString("hg_str"))
                foregroundColor(color(R.color.black))
                append("\n")
            }
            append(item.getString("show_memo"))
        }
        helper.setText(R.id.tv_drug_name, item.getString("title"))
            .setText(R.id.tv_factory, item.getString("manufacturer"))
            .setText(R.id.tv_spe, "规    格：" + item.getString("specification"))
            .setText(R.id.tv_price, item.getString("price"))
            .setText(R.id.tv_huaxianjia, item.getString("price1"))
            .setVisible(R.id.line_huaxian,item.getString("price1").isNotEmpty())
            .setText(R.id.tv_kucun, item.getString("kc_str"))
            .setText(R.id.tv_yxq_date, "有效期：" + item.getString("validity_date"))
            .setText(R.id.tv_des, desStr)
            .setGone(R.id.tv_des, desStr.trim().isNotEmpty())
            .setGone(R.id.ll_num_btn, isShopCar)
            .setVisible(R.id.iv_shop, item.getString("show_cart") == "101")
            .setVisible(R.id.tv_activity, item.getString("show_red").isNotEmpty())
            .setText(R.id.tv_activity, item.getString("show_red"))

        // 商品标签
        val ll = helper.getView<LinearLayout>(R.id.tv_tag)
        // The tag row is cleared first because holders are reused, so chips from an earlier item
        // would otherwise stay.
        ll.removeAllViews()
        val tags = item.getList("tags")
        for (i in 0 until tags.count()) {
            val tag = tags.index(i)
            LayoutInflater.from(ll.context).inflate(R.layout.item_tag, null).apply {
                findViewById<ShapeTextView>(R.id.tag).apply {
                    text = tag.getString("title")
                    setTextColor(Color.parseColor("#${tag.getString("color")}"))
                    // The background reuses the tag colour behind a fixed two-digit prefix, which
                    // in #AARRGGBB form sets its alpha, giving a tinted fill behind full-colour
                    // text; a colour that is not six hex digits makes parseColor throw.
                    setBackgroundColor(Color.parseColor("#1A${tag.getString("color")}"))
                }

            }.let {
                ll.addView(it)
            }
        }
        helper.getView<ImageView?>(R.id.iv_shop)?.apply {
            // Taps report "buyAction" with the item and the holder's current layout position;
            // can_buy only picks the icon image, and the listener is set either way.
            setOnClickListener { adapter.cellAction("buyAction", item, helper.layoutPosition) }
            if (item.getString("can_buy") == "101") {
                setImageResource(R.drawable.ic_shope)
            } else {
                setImageResource(R.drawable.ic_not_can_buy)
            }
        }
    }

}
