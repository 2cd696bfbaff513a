/*
 * Shows the user's orders as seven swipeable list pages tied to a tab strip, each a URL-driven
 * list fragment whose rows OrderRender draws. When ui receives its JSON, the pager jumps to
 * init_index and loads that page. Each later page selection loads the chosen page with the shared
 * url and the params entry at the same position. An action named refreshCurrentList reloads
 * whichever page is showing.
 */
package com.dorlavan.kelun.activity

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.chad.library.adapter.base.BaseViewHolder
import com.dorlavan.kelun.MainActivity
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.adapter.PagerAdapter2
import com.dorlavan.kelun.core.arch.BaseActivity
import com.dorlavan.kelun.core.extension.getInt
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.page.list.HybridAdapter
import com.dorlavan.kelun.core.hybrid.page.list.HybridUrlListFragment
import com.dorlavan.kelun.render.OrderRender
import eu.amirs.JSON

class OrderActivity : BaseHybridActivity() {
    override val layoutId = R.layout.activity_order
    private val fragments by lazy {
        mutableListOf<HybridUrlListFragment>().apply {
            // The range 0..6 is inclusive, so seven pages are built, and a page's index is also
            // its tab position and its index into params.
            for (i in 0..6) {
                val fragment = HybridUrlListFragment.newInstance(R.layout.item_order)
                fragment.render = ::renderView
                this += fragment
            }
        }
    }
    private val mAdapter by lazy {
        PagerAdapter2(supportFragmentManager, lifecycle, fragments)
    }
    private fun renderView(adapter: HybridAdapter<*>, helper: BaseViewHolder, item: JSON){
        OrderRender.renderList(adapter, helper, item)
    }
    override fun initView() {
        super.initView()
        titleBar.title = "我的订单"
        findViewById<ViewPager2>(R.id.view_pager).also {
            it.adapter = mAdapter
        }
        // Ties the tab strip to the pager so tapping a tab and swiping between pages stay in step.
        ViewPager2Delegate.install(findViewById(R.id.view_pager), findViewById<DslTabLayout>(R.id.tab_layout))
        (findViewById<ViewPager2>(R.id.view_pager).getChildAt(0) as? RecyclerView)?.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        // A limit equal to the page count, seven, keeps every page alive instead of rebuilding far
        // pages.
        findViewById<ViewPager2>(R.id.view_pager).offscreenPageLimit = fragments.size
    }
    var currentIndex = 0
    override fun ui(json: JSON) {
        super.ui(json)

        // For example, init_index 2 opens the third tab, while a value outside 0..6 makes the
        // fragments lookup below throw.
        currentIndex = json.getInt("init_index")
        findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(currentIndex, false)

        val params = json.getList("params")
        //首次加载列表数据
        fragments[currentIndex].ui(json.getString("url"), params.index(currentIndex))
        //监听页面切换，拉取数据
        findViewById<ViewPager2>(R.id.view_pager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Updating currentIndex makes refreshCurrentList target the visible page.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentIndex = position
                fragments[position].ui(json.getString("url"), params.index(position))
            }
        })

    }
    /**
     * Finishes every tracked activity except MainActivity, this one included, without calling
     * super.
     */
    override fun onBackPressed() {
        //关闭除首页外的所有页面，直接返回首页
        for (activity in BaseActivity.getActivityList()) {
            if (activity !is MainActivity) {
                activity.finish()
            }
        }
    }

    override fun action(json: JSON) {
        super.action(json)
        if (json.getString("action") == "refreshCurrentList") {
            fragments[currentIndex].refreshList()
        }
    }
}
