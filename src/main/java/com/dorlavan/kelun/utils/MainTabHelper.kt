package com.dorlavan.kelun.utils

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.viewpager2.widget.ViewPager2
import com.angcyo.tablayout.DslTabLayout
import com.dorlavan.kelun.MainActivity
import com.dorlavan.kelun.R

/**
 * The main tab bar: one view per tab (icon, title and a hidden badge) in the tab layout, kept on
 * the page that the view pager shows.
 */
class MainTabHelper(private val tabLayout: DslTabLayout, private val viewPager: ViewPager2) {

    class MainTab(val title: String, @DrawableRes val icon: Int)

    private val tabViews = arrayListOf<View>()

    fun setTabs(tabs: List<MainTab>) {
        val context = tabLayout.context
        // The selected tab is drawn in the primary colour, the others in grey.
        val colors = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
            intArrayOf(ContextCompat.getColor(context, R.color.primary_c1), ContextCompat.getColor(context, R.color.font_999))
        )
        tabLayout.removeAllViews()
        tabViews.clear()
        tabs.forEach { tab ->
            val view = LayoutInflater.from(context).inflate(R.layout.layout_main_tab, tabLayout, false)
            view.findViewById<TextView>(R.id.tv_tab_title).apply {
                text = tab.title
                setTextColor(colors)
            }
            view.findViewById<ImageView>(R.id.iv_tab_icon).apply {
                setImageResource(tab.icon)
                ImageViewCompat.setImageTintList(this, colors)
            }
            tabLayout.addView(view)
            tabViews.add(view)
        }
        // A tap shows its page the way switchTab does, so MainActivity's currentFragment follows.
        tabLayout.configTabLayoutConfig {
            onSelectIndexChange = { _, selectIndexList, _, fromUser ->
                if (fromUser) {
                    MainActivity.currentIndex.value = selectIndexList.first()
                }
            }
        }
        // The bar follows the shown page, whether a tap or switchTab changed it.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabLayout.setCurrentItem(position, notify = false)
            }
        })
        tabLayout.setCurrentItem(viewPager.currentItem, notify = false)
    }

    fun getTabViews(): List<View> = tabViews
}
