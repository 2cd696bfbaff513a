/*
 * Shows a shopping-cart screen that embeds a HybridDataListFragment for the item rows and drives a
 * bottom bar from JSON passed to ui. Header and bar buttons send named JS click events through
 * doJsClickEvent. Row buttons instead call the adapter's cellAction with the row's position. ui
 * sends the "list" array to the embedded fragment and the "bar" object to the select-all icon and
 * total text. A local isEdit flag, flipped by the title button, is applied by refresh, which shows
 * either the delete button or the commit button and totals.
 */
package com.dorlavan.kelun.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.clickThrottle
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.extension.replaceFragment
import com.dorlavan.kelun.core.hybrid.page.BaseHybridFragment
import com.dorlavan.kelun.core.hybrid.page.list.HybridAdapter
import com.dorlavan.kelun.core.hybrid.page.list.HybridDataListFragment
import com.dorlavan.kelun.core.hybrid.vm.doJsClickEvent
import com.dorlavan.kelun.core.view.CommonButton
import com.dorlavan.kelun.core.view.ShapeTextView
import com.dorlavan.kelun.render.GoodsRender
import eu.amirs.JSON

class ShoppingCartFragment : BaseHybridFragment() {

    /**
     * Flipped only by the title button and read by refresh. It starts false, so the screen opens
     * with the commit button and totals shown.
     */
    var isEdit = false

    override var page = "gouwuche"

    override val layoutId: Int = R.layout.fragment_shopping_cart

    override fun initView() {
        super.initView()
        // This first access to fragment creates it through lazy, including its row render lambda,
        // and puts it in the container.
        replaceFragment(this, R.id.container, fragment)
        requireView().findViewById<TextView>(R.id.tv_right_title).clickThrottle(800L) {
            isEdit = !isEdit
            refresh()
        }
        requireView().findViewById<ImageView>(R.id.img_select).setOnClickListener {
            // A tap on the icon reuses the label's listener, so both send the same quanxuanAction
            // event.
            requireView().findViewById<TextView>(R.id.tv_select_all).performClick()
        }
        requireView().findViewById<TextView>(R.id.tv_select_all).setOnClickListener {
            doJsClickEvent(this, "quanxuanAction")
        }
        requireView().findViewById<CommonButton>(R.id.btn_commit).clickThrottle(800L) {
            doJsClickEvent(this, "jiesuanAction")
        }
        requireView().findViewById<ShapeTextView>(R.id.btn_delete).clickThrottle(800L) {
            doJsClickEvent(this, "deleteAction")
        }
        // Applies the starting non-edit state to the bar before any toggle.
        refresh();
    }

    override fun ui(json: JSON) {
        super.ui(json)
        // Each key is optional, so one payload may update only the list, only the bar, or both.
        if (json.hasKey("list")) {
            fragment.ui(json.getList("list"))
        }
        if (json.hasKey("bar")) {
            val bar = json.getObj("bar")
            val totalPrice = bar.getString("total")
            val chooseAll = bar.getString("choose_all")
            // Only the exact string "101" shows ic_xz; any other value shows ic_wxz.
            requireView().findViewById<ImageView>(R.id.img_select).setImageResource(if (chooseAll == "101") R.drawable.ic_xz else R.drawable.ic_wxz)
            requireView().findViewById<TextView>(R.id.tv_total_money).text = totalPrice
        }
    }

    /**
     * The two modes never overlap. For example, with isEdit true, btn_delete is VISIBLE while
     * btn_commit, tv_total_money and tv_total are GONE. With isEdit false, the reverse holds.
     */
    fun refresh() {
        requireView().findViewById<TextView>(R.id.tv_right_title).text =
            if (isEdit) "完成" else "编辑"
        requireView().findViewById<ShapeTextView>(R.id.btn_delete).visibility =
            if (isEdit) View.VISIBLE else View.GONE
        requireView().findViewById<CommonButton>(R.id.btn_commit).visibility =
            if (isEdit) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_total_money).visibility =
            if (isEdit) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_total).visibility =
            if (isEdit) View.GONE else View.VISIBLE
    }


    private val fragment: HybridDataListFragment by lazy {
        return@lazy HybridDataListFragment.newInstance(R.layout.item_shop_car)
            .apply {
                // Runs each time a row is bound, so the listeners are set again and capture that
                // row's current json.
                render =
                    { adapter: HybridAdapter<*>, helper: BaseViewHolder, json: JSON ->
                        GoodsRender.renderList(adapter, helper, json, true)
                        helper.getView<ImageView>(R.id.iv_selected).run {
                            // Uses the same "101" check as the select-all icon in ui.
                            setImageResource(if (json.getString("sel") == "101") R.drawable.ic_xz else R.drawable.ic_wxz)
                            setOnClickListener {
                                // helper.layoutPosition is read when the icon is tapped, not when
                                // the row is bound, so it follows later moves of the row.
                                adapter.cellAction(
                                    "chooseItem",
                                    json,
                                    helper.layoutPosition
                                )
                            }
                        }
                        helper.getView<View>(R.id.btn_down).clickThrottle(800L) {
                            // All three count controls are throttled to 800 ms, unlike the select
                            // icon, which uses a plain click listener.
                            adapter.cellAction("jianAction", json, helper.layoutPosition)
                        }
                        helper.getView<View>(R.id.btn_up).clickThrottle(800L) {
                            adapter.cellAction("jiaAction", json, helper.layoutPosition)
                        }
                        helper.getView<View>(R.id.tv_count_num).clickThrottle(800L) {
                            adapter.cellAction("xiugaiAction", json, helper.layoutPosition)
                        }
                        helper.setText(R.id.tv_count_num, json.getString("number"))
                    }
            }
    }
}
