/*
 * Runs the main screen: five tab fragments sit in a ViewPager2 with swiping turned off, and
 * MainTabHelper builds the tab strip over the same pager. The companion's currentIndex LiveData is
 * how the page gets switched, and each change also updates currentFragment. The companion's
 * tabbarBadge LiveData carries a JSON whose "num" sets the cart tab's red count. Both LiveData
 * objects live in the companion, so code outside this activity can post to them.
 */
package com.dorlavan.kelun

import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2
import com.dorlavan.kelun.core.adapter.PagerAdapter2
import com.dorlavan.kelun.core.arch.BaseActivity
import com.dorlavan.kelun.core.extension.getInt
import com.dorlavan.kelun.core.hybrid.page.BaseHybridFragment
import com.dorlavan.kelun.core.view.ShapeTextView
import com.dorlavan.kelun.fragment.ClassifyFragment
import com.dorlavan.kelun.fragment.FindFragment
import com.dorlavan.kelun.fragment.MineFragment
import com.dorlavan.kelun.fragment.ShoppingCartFragment
import com.dorlavan.kelun.home.HomeFragment
import com.dorlavan.kelun.utils.MainTabHelper
import com.dorlavan.kelun.utils.UpdateApkUtil
import eu.amirs.JSON

class MainActivity : BaseActivity() {

    override val layoutId = R.layout.activity_main

    /**
     * Tab labels and icons, in the same order as fragments, so position i in one list matches
     * position i in the other.
     */
    private val tabs by lazy {
        arrayListOf(
            MainTabHelper.MainTab("首页", R.drawable.ic_tab_home),
            MainTabHelper.MainTab("分类", R.drawable.ic_tab_classify),
            MainTabHelper.MainTab("发现", R.drawable.ic_tab_find),
            MainTabHelper.MainTab("购物车", R.drawable.ic_tab_shopping_cart),
            MainTabHelper.MainTab("我的", R.drawable.ic_tab_mine)
        )
    }

    private val fragments by lazy {
        arrayListOf<BaseHybridFragment>(
            HomeFragment(),
            ClassifyFragment(),
            FindFragment(),
            ShoppingCartFragment(),
            MineFragment()
        )
    }


    private val mAdapter by lazy {
        PagerAdapter2(supportFragmentManager, lifecycle, fragments)
    }

    private val tabHelper by lazy {
        MainTabHelper(
            findViewById(R.id.tab_layout),
            findViewById(R.id.view_pager)
        )
    }

    var currentFragment: BaseHybridFragment? = null

    override fun initView() {
        titleBar.show = false
        titleBar.immersionConfig.immersion = true
        titleBar.immersionConfig.fitsSystemWindows = false
        super.initView()
        findViewById<ViewPager2>(R.id.view_pager).run {
            adapter = mAdapter
            // With swiping off, the page changes only through setCurrentItem, which the
            // currentIndex observer calls.
            isUserInputEnabled = false
        }
        tabHelper.setTabs(tabs)
        // The pager opens on page 0, so currentFragment starts as the first fragment before
        // currentIndex has any value.
        currentFragment = fragments[0]
        UpdateApkUtil.checkVersion()
    }


    override fun initObserver() {
        super.initObserver()
        currentIndex.observe {
            findViewById<ViewPager2>(R.id.view_pager).run {
                setCurrentItem(it, false)
                // The index posted to currentIndex must be 0 to 4, because it indexes the
                // five-element fragments list directly.
                currentFragment = fragments[it]
            }
        }
        tabbarBadge.observe {
            it.getInt("index")
            val num = it.getInt("num")
            // Only the shopping cart tab shows the badge count
            tabHelper.getTabViews().forEach {
                val tvTabTitle = it.findViewById<TextView>(R.id.tv_tab_title)
                // The cart tab is found by its shown title, so this string must stay equal to the
                // label given in tabs.
                if (tvTabTitle.text.toString() == "购物车") {
                    val tvRedNum = it.findViewById<ShapeTextView>(R.id.tv_red_num)
                    tvRedNum.text = num.toString()
                    // For example, num 3 shows "3", and num 0 or below hides the badge.
                    it.findViewById<ShapeTextView>(R.id.tv_red_num).visibility =
                        if (num > 0) View.VISIBLE else View.GONE
                }
            }
        }
    }

    companion object {
        val currentIndex = MutableLiveData<Int>()

        val tabbarBadge = MutableLiveData<JSON>()

    }
}
