/*
 * Shows a flash-sale section in which each area in the JSON becomes a tab and the selected area's
 * goods fill a three-column grid. `ui` rebuilds the tab titles and the per-area goods lists in
 * `datas`. A tab selection stores its index in `currentIndex` and calls `setList`, which hands the
 * matching list to the adapter. The "more" button sends `currentIndex` to the JS side as an
 * `m3MoreAction` event.
 */
package com.dorlavan.kelun.home.viewholder

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.tablayout.DslTabLayout
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.dp
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.hybrid.page.BaseViewController
import com.dorlavan.kelun.core.hybrid.vm.doJsClickEvent
import com.dorlavan.kelun.home.adapter.HomeMiaoSha3Adapter
import eu.amirs.JSON
import org.json.JSONObject

/**
 * @des <p>秒杀 模块，按分区 tab 切换商品列表</p>
 */
class MiaoSha3VH(val view: View, val vc: BaseViewController) {
    /**
     * Created lazily on first access, which happens in init when the RecyclerView gets its
     * adapter.
     */
    private val mAdapter: HomeMiaoSha3Adapter by lazy { HomeMiaoSha3Adapter(vc) }
    /**
     * Selected tab position, which is also the index into datas; shared by the tab listener, ui
     * and the more button.
     */
    private var currentIndex = 0
    /**
     * One goods list per seckill area, in the same order as the tabs built in ui.
     */
    private var datas: ArrayList<ArrayList<JSON>> = arrayListOf()

    init {
        view.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(view.context, 3)
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        // 800ms 内的重复点击不处理
        var lastClickTime = 0L
        view.findViewById<TextView>(R.id.tv_more).setOnClickListener {
            // lastClickTime is captured by the lambda, so it persists between clicks; taps at 1000
            // ms and 1500 ms differ by 500, so the second is dropped, and a gap of exactly 800 is
            // dropped too.
            if (System.currentTimeMillis() - lastClickTime > 800L) {
                lastClickTime = System.currentTimeMillis()
                // The payload names the active area, e.g. {"index":1} while the second tab is
                // selected.
                val row = JSONObject()
                row.put("index", currentIndex)
                doJsClickEvent(vc, "m3MoreAction", row.toString())
            }
        }
        view.findViewById<DslTabLayout>(R.id.tab_layout).configTabLayoutConfig {
            // Only the first entry of the selected index list is used as the current tab.
            onSelectIndexChange = { _, selectIndexList, _, _ ->
                currentIndex = selectIndexList.first()
                setList()
            }
        }
    }

    fun ui(json: JSON) {
        // A missing "m" yields null and leaves the view untouched; a missing or empty area list
        // hides it.
        json.takeIf { it.hasKey("m") }?.getObj("m")?.getList("seckill_area")?.let { seckillArea ->
            ArrayList<JSON>().apply {
                // Copies the JSON array entries into a Kotlin list so isEmpty and map can be used
                // below.
                for (i in 0 until seckillArea.count()) {
                    add(seckillArea.index(i))
                }
            }
        }?.apply {
            // An empty area list hides the whole section.
            view.visibility = if (this.isEmpty()) View.GONE else View.VISIBLE
            if (view.visibility != View.GONE) {
                val titles = this.map {
                    it.getString("title")
                }
                // Old tabs are removed first, so repeated ui calls do not stack duplicate tabs.
                view.findViewById<DslTabLayout>(R.id.tab_layout).removeAllViews()
                val tabLayout = view.findViewById<DslTabLayout>(R.id.tab_layout)
                titles.forEach { title ->
                    tabLayout.addView(TextView(view.context).apply {
                        text = title
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
                        gravity = Gravity.CENTER
                        // The 20dp right padding spaces the tabs apart.
                        setPadding(0, 0, 20.dp.toInt(), 0)
                    })
                }
                // datas is rebuilt from scratch, so entry i always matches tab i.
                datas.clear()
                this.forEach {
                    val goods = it.getList("goods")
                    datas.add(ArrayList<JSON>().apply {
                        for (i in 0 until goods.count()) {
                            add(goods.index(i))
                        }
                    })
                }
                // A selected tab that is gone after the refresh falls back to the first one.
                if (currentIndex >= datas.size) currentIndex = 0
                // Refreshes the grid for the current tab after its data has been replaced.
                setList()
            }
        }
    }

    private fun setList() {
        // currentIndex is a valid index into datas: it is kept across ui calls while its tab
        // still exists.
        mAdapter.setNewData(datas[currentIndex])
        mAdapter.notifyDataSetChanged()
    }
}
