/*
 * Search screen with two tag lists, hot searches and search history, which share one row renderer.
 * The search field is bound to the page value "kw". The cancel button and the keyboard search key
 * both fire "sureAction", and the clear button fires "clearAction". Incoming page JSON refills
 * each list from its "hots" or "histories" array, and tapping a tag sends "tagclick" with the
 * tag's text.
 */
package com.dorlavan.kelun.activity

import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.clickThrottle
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.extension.replaceFragment
import com.dorlavan.kelun.core.extension.setKeyboardSearch
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.page.list.HybridAdapter
import com.dorlavan.kelun.core.hybrid.page.list.HybridDataListFragment
import com.dorlavan.kelun.core.hybrid.vm.doJsClickEvent
import com.dorlavan.kelun.core.hybrid.vm.jsClickEvent
import com.dorlavan.kelun.core.hybrid.vm.jsVmodel
import eu.amirs.JSON
import org.json.JSONObject

class GoodsSearchActivity : BaseHybridActivity() {

    override val layoutId: Int = R.layout.activity_goods_search

    private val hotFragment by lazy {
        HybridDataListFragment.newInstance(R.layout.item_search, isFlex = true).apply {
            render = { adapter, helper, item -> renderView(adapter, helper, item) }
        }
    }

    private val historyFragment by lazy {
        HybridDataListFragment.newInstance(R.layout.item_search, isFlex = true).apply {
            render = { adapter, helper, item -> renderView(adapter, helper, item) }
        }
    }

    /**
     * Each item is used as its string form, so an item "shoes" shows "shoes" and sends
     * {"title":"shoes"} on tap.
     */
    private fun renderView(adapter: HybridAdapter<*>, helper: BaseViewHolder, item: JSON) {
        helper.setText(R.id.title, "${item}")
            .itemView.clickThrottle {
                val obj = JSONObject().apply {
                    put("title", "$item")
                }
                // The call uses a safe call, so if the adapter has no vc the tap sends nothing.
                adapter.vc?.js("tagclick", obj)
            }

    }

    override fun initView() {
        super.initView()

        // The shared title bar is hidden, and immersion is turned on without fitting system
        // windows, so the layout supplies its own back button below.
        titleBar.run {
            show = false
            immersionConfig.immersion = true
            immersionConfig.fitsSystemWindows = false

        }

        findViewById<AppCompatImageView>(R.id.img_back1).clickThrottle { onBackPressed() }

        replaceFragment(R.id.container_hot_search, hotFragment)
        replaceFragment(R.id.container_history, historyFragment)

        findViewById<EditText>(R.id.et_search)
            .jsVmodel("kw")
        findViewById<TextView>(R.id.cancel)
            .jsClickEvent("sureAction")
        findViewById<TextView>(R.id.tv_clear)
            .jsClickEvent("clearAction")

        // Pressing the keyboard's search key fires the same "sureAction" as the cancel button,
        // with a null payload.
        findViewById<EditText>(R.id.et_search).setKeyboardSearch {
            doJsClickEvent(this@GoodsSearchActivity, "sureAction", null)
        }

    }

    override fun ui(json: JSON) {
        super.ui(json)
        // Each list is refilled only when its key is present, so a response carrying only
        // "histories" leaves the hot tags as they were.
        if (json.hasKey("hots")) {
            hotFragment.ui(json.getList("hots"), false)
        }
        if (json.hasKey("histories")) {
            historyFragment.ui(json.getList("histories"), false)
        }
    }

}
