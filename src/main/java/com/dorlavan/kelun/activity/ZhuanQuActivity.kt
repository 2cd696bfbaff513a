/*
 * Shows one HybridUrlListFragment of goods rows, drawn by GoodsRender, under a header, a countdown
 * block and a tab strip, all filled from the ui payload. Tab selections travel the other way: each
 * one is sent to the JS side as a menuAction click event with the chosen index. A refreshList
 * action then passes its params to the list fragment. Each part of the ui payload (menu, top,
 * countdown, list) is applied only when its key is present, so a partial payload updates only
 * those views.
 */
package com.dorlavan.kelun.activity

import android.widget.TextView
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.clickThrottle
import com.dorlavan.kelun.core.extension.getDp
import com.dorlavan.kelun.core.extension.getInt
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.extension.replaceFragment
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.page.list.HybridUrlListFragment
import com.dorlavan.kelun.core.hybrid.vm.doJsClickEvent
import com.dorlavan.kelun.render.GoodsRender
import eu.amirs.JSON
import kotlinx.android.synthetic.main.activity_zhuan_qu.*
import org.json.JSONObject

class ZhuanQuActivity : BaseHybridActivity() {
    override val layoutId = R.layout.activity_zhuan_qu

    /**
     * A single list fragment, created once and reused for every load and refresh.
     */
    private val fragment by lazy { HybridUrlListFragment.newInstance(R.layout.item_goods).apply {
        render = { adapter, helper, data ->
            GoodsRender.renderList(adapter,helper,data)
        }
    } }

    override fun initView() {
        super.initView()
        titleBar.apply {
            show = false
            immersionConfig.immersion = true
            immersionConfig.fitsSystemWindows = false
        }
        replaceFragment(this,R.id.container,fragment)
        // Taps on back are throttled to 800 ms before onBackPressed runs.
        img_back1.clickThrottle(800L) {
            onBackPressed()
        }
        tab_layout.configTabLayoutConfig {
            // Only the first selected index is sent; for example, picking the third tab sends
            // {"index":2} to the JS side.
            onSelectIndexChange = { fromIndexList, selectIndexList, reselect, fromUser ->
                val position = selectIndexList.first()
                val jsonData = JSONObject()
                jsonData.put("index",position)
                doJsClickEvent(this@ZhuanQuActivity,"menuAction",jsonData.toString())
            }
        }
    }

    override fun action(json: JSON) {
        super.action(json)
        /**
        {
        "action":"refreshList",
        "params":{

            },
        }
         */
        if (json.getString("action") == "refreshList") {
            // The list is updated through new params alone; the url set by ui is kept.
            fragment.updateParams(json.getObj("params"))
        }
    }

    override fun ui(json: JSON) {
        super.ui(json)
        if (json.hasKey("menu")) {
            val menu = json.getObj("menu").getList("arr")
            val size = menu.count()
            // Each menu entry becomes a 14sp TextView tab with equal padding on all four sides,
            // its text the entry's string form.
            for (i in 0 until size) {
                tab_layout.addView(TextView(this).apply {
                    textSize = 14f
                    text = menu.index(i).toString()
                    setPadding(10.getDp().toInt(),10.getDp().toInt(),10.getDp().toInt(),10.getDp().toInt())
                })
            }
            val currentIndex = json.getObj("menu").getInt("init_index")
            // The initial tab is selected only after every tab has been added, so the index can
            // refer to any entry.
            tab_layout.setCurrentItem(currentIndex)
        }
        if (json.hasKey("top")) {
            val top = json.getObj("top")
            val bg_url = top.getObj("title_image").getString("url")
            Glide.with(this).load(bg_url).into(iv_head_bg)
            tv_title1.text = top.getString("title")
        }
        if (json.hasKey("countdown")) {
            val countdown = json.getObj("countdown")
            // The countdown row is visible only when is_show is exactly "101"; any other value, or
            // none, hides it.
            val show = countdown.getString("is_show") == "101"
            ll_count_down.isVisible = show
            // The day, hour, minute and second values are shown as the payload's strings, with no
            // formatting here.
            tv_day.text = countdown.getString("d")
            tv_hour.text = countdown.getString("h")
            tv_min.text = countdown.getString("m")
            tv_second.text = countdown.getString("s")
            tv_desc.text = countdown.getString("desc")
            // "103" hides the time row
            val tishi = countdown.getString("is_begin")
            ll_time.isVisible = tishi != "103"
        }
        if (json.hasKey("list")) {
            // Starts the list load from list.url and list.params.
            fragment.ui(json.getObj("list").getString("url"), json.getObj("list").getObj("params"))
        }
    }

}
