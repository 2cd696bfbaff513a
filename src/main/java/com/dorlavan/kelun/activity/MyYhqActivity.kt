/*
 * Shows the user's coupons as three swipeable list pages. Each page is a HybridUrlListFragment
 * that loads its rows from a URL and styles each row by its status field. The fragments are built
 * once, lazily, and handed to PagerAdapter2. initView wires the pager and tabs to them, and ui
 * then feeds them data. When ui receives JSON with a list object, every page gets the same url and
 * the params element at its own position, so params is read as one entry per page.
 */
package com.dorlavan.kelun.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.adapter.PagerAdapter2
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.page.list.HybridUrlListFragment
import eu.amirs.JSON

/**
 * 描述： 我的优惠券
 */
class MyYhqActivity : BaseHybridActivity() {

    override val layoutId = R.layout.activity_my_yhq

    /**
     * Built on first access and shared by the adapter, initView and ui, so all three work with the
     * same fragment instances; the range 0..2 fixes the page count at three.
     */
    private val fragments by lazy {
        (0..2).map { index ->
            val fg = HybridUrlListFragment.newInstance(R.layout.item_my_yhq)
            // Runs for each row with that item's JSON: money, title and date_range are copied as
            // text, then status picks the label, the colors and the background image.
            fg.render = { _, holder, json ->
                holder.setText(R.id.tv_money, json.getString("money"))
                    .setText(R.id.tv_title, json.getString("title"))
                    .setText(R.id.tv_time, json.getString("date_range"))
                val tvStatus = holder.getView<TextView>(R.id.tv_status)
                val tvTitle = holder.getView<TextView>(R.id.tv_title)
                val ivBg = holder.getView<ImageView>(R.id.iv_bg)
                when (json.getString("status")) {
                    "101" -> {
                        // A status other than 101, 102 or 103 matches no branch, so the label,
                        // colors and background are left as the layout or an earlier bind set
                        // them.
                        tvStatus.text = "可使用"
                        // While the fragment is not attached, context is null and the color falls
                        // back to 0, which is fully transparent.
                        tvStatus.setTextColor(fg.context?.let { ContextCompat.getColor(it, R.color.orange_FE5F39) } ?: 0)
                        tvTitle.setTextColor(fg.context?.let { ContextCompat.getColor(it, R.color.orange_FE5F39) } ?: 0)
                        ivBg.setImageResource(R.drawable.ic_bg_youhuiquan)
                    }
                    "102" -> {
                        tvStatus.text = "已使用"
                        tvStatus.setTextColor(fg.context?.let { ContextCompat.getColor(it, R.color.font_999) } ?: 0)
                        tvTitle.setTextColor(fg.context?.let { ContextCompat.getColor(it, R.color.font_666) } ?: 0)
                        ivBg.setImageResource(R.drawable.ic_bg_youhuiquan_guoqi)
                    }
                    "103" -> {
                        tvStatus.text = "已过期"
                        tvTitle.setTextColor(fg.context?.let { ContextCompat.getColor(it, R.color.font_666) } ?: 0)
                        tvStatus.setTextColor(fg.context?.let { ContextCompat.getColor(it, R.color.font_999) } ?: 0)
                        ivBg.setImageResource(R.drawable.ic_bg_youhuiquan_guoqi)
                    }
                }
            }
            return@map fg
        }
    }
    /**
     * The adapter is tied to the activity's fragment manager and lifecycle, and it is created only
     * when initView first assigns it to the pager.
     */
    private val mAdapter by lazy {
        PagerAdapter2(supportFragmentManager, lifecycle, fragments)
    }

    override fun initView() {
        super.initView()
        titleBar.title = "我的优惠券"
        val viewPager2 = findViewById<ViewPager2>(R.id.view_pager)
        viewPager2.adapter = mAdapter

        ViewPager2Delegate.install(findViewById(R.id.view_pager), findViewById(R.id.tab_layout))
        // ViewPager2 keeps its pages in an internal RecyclerView that is its first child; turning
        // off that view's overscroll removes the edge effect when swiping past the first or last
        // page.
        val childAt = findViewById<ViewPager2>(R.id.view_pager).getChildAt(0)
        if (childAt is RecyclerView) {
            childAt.overScrollMode = View.OVER_SCROLL_NEVER
        }
        // A limit of 3 lets the pages beside the visible one be created and kept, rather than
        // built only when swiped to.
        findViewById<ViewPager2>(R.id.view_pager).offscreenPageLimit = fragments.size
    }

    override fun ui(json: JSON) {
        super.ui(json)
        // Without a list object the pages receive nothing and keep their current content.
        if (json.hasKey("list").not()) return
        val params = json.getObj("list").getList("params")

        // With params of [a, b, c], page 0 gets a, page 1 gets b and page 2 gets c, all with the
        // same url.
        fragments.forEachIndexed { index, hybridUrlListFragment ->
            hybridUrlListFragment.ui(json.getObj("list").getString("url"),params.index(index))
        }

    }
}
