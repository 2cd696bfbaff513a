/*
 * Shows three order lists in a ViewPager2 linked to a tab layout, each page a
 * HybridUrlListFragment whose item_order rows are drawn by OrderRender. The ui payload supplies a
 * start page, one shared url and a params list indexed by page. The start page is loaded at once,
 * and each later page selection loads that page with its own params entry. currentIndex follows
 * the selected page, so the refreshCurrentList action refreshes only that page.
 */
package com.dorlavan.kelun.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.chad.library.adapter.base.BaseViewHolder
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.adapter.PagerAdapter2
import com.dorlavan.kelun.core.extension.getInt
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.page.list.HybridAdapter
import com.dorlavan.kelun.core.hybrid.page.list.HybridUrlListFragment
import com.dorlavan.kelun.render.OrderRender
import eu.amirs.JSON
import kotlinx.android.synthetic.main.activity_tuikh.*

class TuikuanTuihuoActivity : BaseHybridActivity() {
    override val layoutId = R.layout.activity_tuikh
    // Three fragments, built once on first use; list index equals pager position and params index.
    private val fragments by lazy {
        (0..2).map {
            HybridUrlListFragment
                .newInstance(R.layout.item_order)
                .apply {
                    render = { adapter, helper, data ->
                        renderView(adapter, helper, data)
                    }
                }
        }
    }
    // Built over the same list, so pager position n shows fragments[n].
    private val mAdapter by lazy { PagerAdapter2(supportFragmentManager, lifecycle, fragments) }
    fun renderView(adapter: HybridAdapter<*>, helper: BaseViewHolder, data: JSON) {
        OrderRender.renderList(adapter, helper, data)
    }

    var currentIndex = 0
    override fun initView() {
        super.initView()
        titleBar.title = "退款退货"
        view_pager.adapter = mAdapter
        ViewPager2Delegate.install(view_pager, tab_layout)
        // ViewPager2 keeps its pages in an internal RecyclerView as its first child, so overscroll
        // is turned off there.
        val recyclerView = view_pager.getChildAt(0)
        if (recyclerView is RecyclerView) {
            recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        }
        // Limit equals the fragment count, so all three pages stay alive while the user swipes
        // between them.
        view_pager.offscreenPageLimit = fragments.size
    }

    override fun ui(json: JSON) {
        super.ui(json)

        // Must be 0 to 2, because it indexes fragments and params directly.
        currentIndex = json.getInt("init_index")

        // false jumps straight to the page with no scroll animation.
        view_pager.setCurrentItem(currentIndex, false)

        val params = json.getList("params")

        // Loads the first page by hand; for example, init_index 1 gives fragments[1] the url and
        // params[1].
        fragments[currentIndex].ui(json.getString("url"), params.index(currentIndex))
        // Registered after the first load; each later selection calls ui on that page again with
        // its own params entry.
        view_pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentIndex = position
                fragments[position].ui(json.getString("url"), params.index(position))
            }
        })
    }

    override fun action(json: JSON) {
        super.action(json)

        // Actions other than refreshCurrentList are ignored here after the base handling.
        when (json.getString("action")) {
            "refreshCurrentList" -> {
                fragments[currentIndex].refreshList()
            }
        }
    }
}
