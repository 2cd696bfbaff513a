/*
 * Binds one order row from a JSON item: bottom buttons first, then order number, goods count,
 * total and a status label derived from data_type and status, then either a single-goods block or
 * a strip of up to four thumbnails. The two bottom buttons carry no fixed action; on tap their
 * current text is mapped back through getAction to an action key passed to adapter.cellAction, so
 * button labels and getAction's keys must stay in step.
 */
package com.dorlavan.kelun.render

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.hybrid.page.list.HybridAdapter
import com.dorlavan.kelun.core.view.ShapeTextView
import eu.amirs.JSON

/**
 * 订单列表渲染
 */
object OrderRender {

    fun renderList(adapter: HybridAdapter<*>, helper: BaseViewHolder, item: JSON) {
        initBottomBtns(adapter, helper, item)
        helper.setText(R.id.tv_order_no, "订单编号 " + item.getString("orderno"))
            .setText(R.id.tv_good_num, "共 " + item.getString("total_number") + " 件商品  合计：")
            .setText(R.id.tv_total_price, item.getString("total_price"))
            .setText(R.id.tv_state, getStateStr(item.getString("data_type"), item.getString("status")))
        // The status colour is chosen from the label just set: 已取消, 已关闭 and 已完成 use font_666, and
        // every other label, including the empty string for an unknown pair, uses orange.
        val state = helper.getView<TextView>(R.id.tv_state)
        if (state.text.toString() != "已取消" && state.text.toString() != "已关闭" && state.text.toString() != "已完成")
            state.setTextColor(ContextCompat.getColor(state.context, R.color.orange))
        else
            state.setTextColor(ContextCompat.getColor(state.context, R.color.font_666))

        val goods = item.getList("goods")
        // More than one goods entry shows the thumbnail strip; zero or one shows the single block,
        // which reads goods.index(0).
        if (goods.count() > 1) {
            helper.getView<View>(R.id.cons_single).visibility = View.GONE
            helper.getView<View>(R.id.ll_multiple).visibility = View.VISIBLE
            val imgs = arrayListOf(
                helper.getView<ImageView>(R.id.img1),
                helper.getView<ImageView>(R.id.img2),
                helper.getView<ImageView>(R.id.img3),
                helper.getView<ImageView>(R.id.img4),
            )
            // All four thumbnails are hidden first, and each is shown again only when its goods
            // entry has a non-empty image url.
            imgs.forEach {
                it.visibility = View.GONE
            }
            for (i in 0..3) {
                goods.index(i).apply {
                    val url = getObj("image").getString("url")
                    if (url.isNotEmpty()) {
                        imgs[i].visibility = View.VISIBLE
                        Glide.with(imgs[i]).load(url).into(imgs[i])
                    }
                }
            }
        } else {
            helper.getView<View>(R.id.cons_single).visibility = View.VISIBLE
            helper.getView<View>(R.id.ll_multiple).visibility = View.GONE
            // Only the first entry is shown here, with its quantity prefixed by x.
            goods.index(0).apply {
                val icon = helper.getView<ImageView>(R.id.iv_single_icon)
                Glide.with(icon.context).load(getObj("image").getString("url"))
                    .into(icon)
                helper.setText(R.id.tv_single_name, getString("title"))
                    .setText(R.id.tv_single_factory, getString("manufacturer"))
                    .setText(R.id.tv_single_size, getString("specification"))
                    .setText(R.id.tv_single_price, getString("price"))
                    .setText(R.id.tv_single_num, "x" + getString("number"))
            }
        }
    }

    /**
     * Picks the labels and visibility of the gray and orange buttons from data_type and status;
     * for example data_type "101" with status "103" shows 确认收货 in orange and 查看物流 in gray, while
     * data_type "102" shows only a gray 查看详情 whatever the status.
     */
    private fun initBottomBtns(adapter: HybridAdapter<*>, helper: BaseViewHolder, item: JSON) {
        val graytxt = helper.getView<ShapeTextView>(R.id.tv_btn_gray)
        val orangetxt = helper.getView<ShapeTextView>(R.id.tv_btn_orange)
        when (item.getString("data_type")) {
            "101" -> {
                when (item.getString("status")) {
                    "101" -> {
                        orangetxt.visibility = View.VISIBLE
                        graytxt.visibility = View.VISIBLE
                        orangetxt.text = "去付款"
                        graytxt.text = "取消订单"
                    }
                    "103" -> {
                        orangetxt.visibility = View.VISIBLE
                        graytxt.visibility = View.VISIBLE
                        orangetxt.text = "确认收货"
                        graytxt.text = "查看物流"
                    }
                    "105" -> {
                        orangetxt.visibility = View.VISIBLE
                        graytxt.visibility = View.VISIBLE
                        orangetxt.text = "查看物流"
                        graytxt.text = "申请售后"
                    }
                    "106" -> {
                        orangetxt.visibility = View.VISIBLE
                        graytxt.visibility = View.GONE
                        orangetxt.text = "再次购买"
                    }
                    "102", "104" -> {
                        orangetxt.visibility = View.GONE
                        graytxt.visibility = View.VISIBLE
                        graytxt.text = "查看详情"
                    }
                }
            }
            "102" -> {
                orangetxt.visibility = View.GONE
                graytxt.visibility = View.VISIBLE
                graytxt.text = "查看详情"
            }
        }
        // The action is looked up at tap time from the label, so a label with no entry in
        // getAction makes the tap do nothing.
        graytxt.setOnClickListener {
            getAction(graytxt.text.toString())?.let { action -> adapter.cellAction(action,item,helper.layoutPosition) }
        }
        orangetxt.setOnClickListener {
            getAction(orangetxt.text.toString())?.let {
                    action -> adapter.cellAction(action,item,helper.layoutPosition)
            }
        }
    }

    /**
     * Maps a button label to the action key sent through cellAction, or null for any other text.
     */
    fun getAction(text: String) = when (text) {
        "去付款" -> "pay"
        "取消订单" -> "quxiao"
        "确认收货" -> "shouhuo"
        "查看物流" -> "wuliu"
        "申请售后" -> "shouhou"
        "再次购买" -> "zaicigoumai"
        "查看详情" -> "xiangqing"
        else -> null
    }


    /**
     * 根据 data_type 与 status 得到订单状态文字
     */
    private fun getStateStr(data_type: String, status: String): String {
        // Two-level lookup; an unlisted data_type or status falls through to the empty string at
        // the end.
        when (data_type) {
            "101" -> when (status) {
                "101" -> return "待付款"
                "102" -> return "待发货"
                "103" -> return "待收货"
                "104" -> return "退款退货"
                "105" -> return "已完成"
                "106" -> return "已取消"
            }
            "102" -> when (status) {
                "101" -> return "处理中"
                "102" -> return "已完成"
                "103" -> return "已关闭"
            }
        }
        return ""
    }
}
