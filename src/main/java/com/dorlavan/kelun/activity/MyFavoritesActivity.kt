/*
 * Shows saved goods with an edit mode for picking and deleting several at once. isEdit, selectAll
 * and selectedMap are shared state: the title bar, the select-all control and the row icons change
 * them, and each change ends in a list redraw so the render closure repaints rows from them.
 * Delete sends the picked items through the deleteAction event. A refreshList action from the
 * hybrid side clears the picks and reloads the list.
 */
package com.dorlavan.kelun.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.extension.replaceFragment
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.page.list.HybridUrlListFragment
import com.dorlavan.kelun.core.hybrid.vm.doJsClickEvent
import com.dorlavan.kelun.core.view.CommonButton
import com.dorlavan.kelun.render.GoodsRender
import eu.amirs.JSON
import org.json.JSONArray
import org.json.JSONObject

/**
 * 我的收藏
 *
 */
class MyFavoritesActivity : BaseHybridActivity() {
    override val layoutId = R.layout.activity_my_favorites
    private var isEdit = false
    private var selectAll = false
    /**
     * Picked items keyed by id, so two items with one id count once; leaving edit mode hides the
     * icons but keeps this map filled.
     */
    private val selectedMap = HashMap<String, JSON>()

    private val fragment by lazy {
        val fragment = HybridUrlListFragment.newInstance(R.layout.item_favorites)
        fragment.render = { adapter, helper, item ->
            GoodsRender.renderList(adapter, helper, item)

            val key = item.getString("id")

            val img = helper.getView<ImageView>(R.id.iv_selected)
            img.visibility = if (!isEdit) View.GONE else View.VISIBLE
            img.setImageResource(if (selectedMap.containsKey(key)) R.drawable.ic_xz else R.drawable.ic_wxz)
            img.setOnClickListener {
                // Toggles this row in or out of the picks, then redraws every row so its icon
                // follows the map.
                if (selectedMap.containsKey(key)) {
                    selectedMap.remove(key)
                } else {
                    selectedMap[key] = item
                }
                adapter.notifyDataSetChanged()
            }
        }
        fragment
    }

    override fun initView() {
        super.initView()
        titleBar.title = "我的收藏"
        titleBar.rightTitle = "编辑"
        titleBar.onRightTextClick = {
            isEdit = !isEdit
            refresh()
        }
        // The icon forwards its tap to the label so both share one toggle.
        findViewById<ImageView>(R.id.img_select).setOnClickListener {
            findViewById<TextView>(R.id.tv_select_all).performClick()
        }
        findViewById<TextView>(R.id.tv_select_all).setOnClickListener {
            selectAll = !selectAll
            selectAll()
        }

        replaceFragment(R.id.container, fragment)

        // ignore repeated clicks within 800 ms
        var lastClickTime = 0L
        // lastClickTime lives in this closure, and the first tap always passes since it starts at
        // 0; with the last send at 10000 ms, a tap at 10500 gives 500 and is dropped, while one at
        // 10900 gives 900 and is sent.
        findViewById<CommonButton>(R.id.btn_delete).setOnClickListener {
            if (System.currentTimeMillis() - lastClickTime > 800L) {
                lastClickTime = System.currentTimeMillis()
                doJsClickEvent(this, "deleteAction", getSelectData())
            }
        }
    }


    override fun ui(json: JSON) {
        super.ui(json)
        if (json.hasKey("list")) {
            val listUrl = json.getObj("list").getString("url")
            fragment.ui(listUrl)
        }
    }

    override fun action(json: JSON) {
        super.action(json)
        // Unpicks everything before reloading, so no stale ids outlive the old list.
        if (json.getString("action") == "refreshList") {
            selectAll = false
            selectAll()

            fragment.refreshList()
        }
    }

    private fun refresh() {
        titleBar.rightTitle = if (isEdit) "完成" else "编辑"
        titleBar.refresh()
        findViewById<LinearLayout>(R.id.ll_bottom).visibility = if (isEdit) View.VISIBLE else View.GONE

        fragment.notifyDataSetChanged()
    }


    /**
     * True adds every loaded item by id and false empties the picks; the bottom icon and the rows
     * are then redrawn to match.
     */
    private fun selectAll() {
        if (selectAll) {
            fragment.getAllList().forEach {
                selectedMap[it.getString("id")] = it
            }
        } else {
            selectedMap.clear()
        }

        findViewById<ImageView>(R.id.img_select).setImageResource(if (selectAll) R.drawable.ic_xz else R.drawable.ic_wxz)
        fragment.notifyDataSetChanged()
    }

    /**
     * Builds {"goods":[...]} by reparsing each item's text into a JSONObject. If one fails,
     * runCatching stops the loop and returns the items added so far. No picks gives an empty goods
     * array.
     */
    private fun getSelectData(): String {
        val array = JSONArray()
        runCatching {
            selectedMap.values.forEach {
                array.put(JSONObject(it.toString()))
            }
        }

        val data = JSONObject()
        data.put("goods", array)
        return data.toString()
    }
}
