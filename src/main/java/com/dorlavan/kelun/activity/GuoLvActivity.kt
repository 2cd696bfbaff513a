/*
 * Shows a searchable goods list with a sort and filter bar and a right-side drawer holding a web
 * view. initView binds the search field to "kw" and gives each bar entry its own "barAction" code.
 * ui then applies whichever state keys arrive in its JSON, so one call can update the list, title,
 * bar, drawer and search text together. action updates the list's params on "refreshList" and
 * forwards "filterAction" params to js.
 */
package com.dorlavan.kelun.activity

import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.addTextChangedListener
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.extension.replaceFragment
import com.dorlavan.kelun.core.hybrid.bridge.BridgeManager
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.page.list.HybridUrlListFragment
import com.dorlavan.kelun.core.hybrid.vm.jsClickEvent
import com.dorlavan.kelun.core.hybrid.vm.jsVmodel
import com.dorlavan.kelun.render.GoodsRender

import eu.amirs.JSON

import kotlinx.android.synthetic.main.activity_guo_lv.*

import org.json.JSONObject

class GuoLvActivity : BaseHybridActivity() {

    override val layoutId = R.layout.activity_guo_lv
    /**
     * Built once on first use, so initView, ui and action all drive the same fragment instance.
     */
    private val fragment by lazy {
        HybridUrlListFragment.newInstance(R.layout.item_goods).apply {
            render = { adapter, helper, item ->
                GoodsRender.renderList(adapter, helper, item)
            }
        }
    }
    private var vueBridgeManager: BridgeManager? = null
    override fun initView() {
        super.initView()
        titleBar.title = "过滤"
        // While locked closed, the user cannot swipe the drawer open; it opens only through
        // openDrawer when ui gets webstatus "101".
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        // fully transparent white scrim
        drawer_layout.setScrimColor(0x00FFFFFF)
        vueBridgeManager = BridgeManager(web_view)
        replaceFragment(R.id.container, fragment)
        et_search.addTextChangedListener {
            btn_clear.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
        }
        btn_clear.setOnClickListener(object : View.OnClickListener {
            // This starts at 0, so the first tap passes; later taps within 800 ms of the last
            // accepted one are ignored, e.g. taps at 1000, 1500 and 1900 clear the field twice.
            var lastClickTime = 0L
            override fun onClick(v: View?) {
                val nowTime = java.lang.System.currentTimeMillis()
                if (nowTime - lastClickTime > 800) {
                    lastClickTime = java.lang.System.currentTimeMillis()
                    et_search.setText("")
                }
            }
        })
        et_search.jsVmodel("kw")
        // Each bar entry sends "barAction" with a JSON string holding its code, here {"data":101};
        // the others send 102, 103 and 104.
        tv_zonghe.jsClickEvent("barAction",JSONObject().put("data",101).toString())
        tv_xiaoliang.jsClickEvent("barAction",JSONObject().put("data",102).toString())
        ll_price.jsClickEvent("barAction",JSONObject().put("data",103).toString())
        ll_shaixuan.jsClickEvent("barAction",JSONObject().put("data",104).toString())
    }

    override fun ui(json: JSON) {
        super.ui(json)
        if (json.hasKey("list")) {
            fragment.ui(json.getObj("list").getString("url"), json.getObj("list").getObj("params"))
        }
        if(json.hasKey("title")){
            titleBar.title = json.getString("title")
            titleBar.refresh()
        }
        if (json.hasKey("weburl")) {
            web_view.loadUrl(json.getString("weburl"))
        }
        if (json.hasKey("bar")) {
            val bar = json.getObj("bar")
            val zh =  bar.getString("zhonghe")
            val xl =  bar.getString("xiaoliang")
            val price =  bar.getString("jiage")
            val shaixuan =  bar.getString("shaixuan")

            // An entry is highlighted in primary_c1 only when its state is "101"; otherwise it is
            // drawn in font_666.
            tv_zonghe.setTextColor(if ("101" == zh) ContextCompat.getColor(this,R.color.primary_c1) else ContextCompat.getColor(this,R.color.font_666))
            tv_xiaoliang.setTextColor(if ("101" == xl) ContextCompat.getColor(this,R.color.primary_c1) else ContextCompat.getColor(this,R.color.font_666))
            // A price state of "0" hides the arrow; "101" shows the up arrow and any other value
            // the down one, e.g. "102" gives a visible ic_price_down.
            iv_price.visibility = if ("0" == price) View.GONE else View.VISIBLE
            iv_price.setImageResource(if ("101" == price) R.drawable.ic_price_up else R.drawable.ic_price_down)
            iv_shaixuan.setImageResource(if ("101" == shaixuan) R.drawable.ic_fenlei_xz else R.drawable.ic_fenlei_wxz)
        }
        if (json.hasKey("webstatus")) {
            // "101" opens the right drawer; any other value closes it.
            if ("101" == json.getString("webstatus")) {
                drawer_layout.openDrawer(Gravity.RIGHT)
            } else {
                drawer_layout.closeDrawer(Gravity.RIGHT)
            }
        }
        if (json.hasKey("kw")) {
            et_search.setText(json.getString("kw"))
        }

    }


    override fun action(json: JSON) {
        super.action(json)
        when (json.getString("action")) {
            "refreshList" -> {
                fragment.updateParams(json.getObj("params"))
            }

         "filterAction" -> {
             // The params are copied into an org.json JSONObject through their string form; if
             // reading or parsing throws, an empty object is sent instead, so js is still called.
             val params =  try {
                 JSONObject(json.getObj("params").toString())
             }catch (e:Exception){
                 JSONObject()
             }
             js("filterAction",params)
        }
        }
    }
}
