/*
 * Hosts three list pages in a ViewPager2 bound to a tab layout, each a HybridUrlListFragment whose
 * items are drawn by GoodsRender. A ui payload gives the url and params for each page by key,
 * onShow refreshes every page, and search taps are passed on as a JS click event.
 */
package com.dorlavan.kelun.fragment

import android.view.View
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseViewHolder
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.adapter.PagerAdapter2
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.hybrid.page.BaseHybridFragment
import com.dorlavan.kelun.core.hybrid.page.list.HybridAdapter
import com.dorlavan.kelun.core.hybrid.page.list.HybridUrlListFragment
import com.dorlavan.kelun.core.hybrid.vm.doJsClickEvent
import com.dorlavan.kelun.core.view.ShapeTextView
import com.dorlavan.kelun.render.GoodsRender
import eu.amirs.JSON

class FindFragment : BaseHybridFragment() {

    override var page: String = "faxian"
    override val layoutId: Int = R.layout.fragment_find


    /**
     * Three pages are built once, on first use. Indices 0, 1 and 2 pair with the "tuijian", "jilu"
     * and "goumai" keys handled in ui.
     */
    private val fragments by lazy {
        (0..2).map {
            HybridUrlListFragment.newInstance(R.layout.item_goods).apply {
                render = ::renderView
            }
        }
    }

    /**
     * Each page's item binder passes everything on to GoodsRender.renderList.
     */
    private fun renderView(
        adapter: HybridAdapter<*>,
        helper: BaseViewHolder,
        item: JSON
    ) {
        GoodsRender.renderList(adapter, helper, item)
    }


    /**
     * This is built from the same fragments list, so pager positions match the indices used in ui.
     */
    private val mAdapter by lazy {
        PagerAdapter2(childFragmentManager, lifecycle, fragments)
    }


    override fun initView() {
        super.initView()
        requireView().findViewById<ViewPager2>(R.id.view_pager).adapter = mAdapter
        // This binds tab_layout to the pager after its adapter has been set just above.
        ViewPager2Delegate.install(
            requireView().findViewById(R.id.view_pager),
            requireView().findViewById(R.id.tab_layout)
        )
        (requireView().findViewById<ViewPager2>(R.id.view_pager).getChildAt(0) as? RecyclerView)?.overScrollMode =
            RecyclerView.OVER_SCROLL_NEVER
        // Taps are throttled. A tap within 800 ms of the last accepted one is ignored, so taps at
        // 1000 ms and 1500 ms fire once. Because lastClickTime starts at 0, the first tap always
        // passes.
        requireView().findViewById<ShapeTextView>(R.id.tv_search).setOnClickListener(object :View.OnClickListener{
            var lastClickTime:Long = 0;
            override fun onClick(v: View?) {
                if(System.currentTimeMillis() - lastClickTime > 800) {
                    lastClickTime = System.currentTimeMillis();
                    doJsClickEvent(this@FindFragment, "sousuoAction");
                }
            }
        })

        // This keeps all three pages attached offscreen instead of recreating them on swipe.
        requireView().findViewById<ViewPager2>(R.id.view_pager).offscreenPageLimit = fragments.size

    }


    override fun onShow() {
        super.onShow()
        // Any exception from a refresh is discarded. Pages after the failing one are not refreshed
        // in that call.
        runCatching {
            fragments.forEach {
                it.refreshList()
            }
        }
    }


    override fun ui(json: JSON) {
        super.ui(json)
        // Each key is optional. A missing key leaves that page untouched.
        if (json.hasKey("tuijian")) {
            fragments[0].ui(
                json.getObj("tuijian").getString(
                    "url"
                ), json.getObj("tuijian").getObj("params")
            )
        }
        if (json.hasKey("jilu")) {
            fragments[1].ui(
                json.getObj("jilu").getString(
                    "url"
                ), json.getObj("jilu").getObj("params")
            )
        }
        if (json.hasKey("goumai")) {
            fragments[2].ui(
                json.getObj("goumai").getString(
                    "url"
                ), json.getObj("goumai").getObj("params")
            )
        }
    }


}
