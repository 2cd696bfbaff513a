// Stand-in for angcyo's DslTabLayout ViewPager2Delegate, with only the members this app calls (stubs/).
package com.angcyo.tablayout.delegate2

import androidx.viewpager2.widget.ViewPager2
import com.angcyo.tablayout.DslTabLayout

/** Keeps a ViewPager2 and a DslTabLayout on the same index: a page change selects its tab and a tab selection shows its page. */
class ViewPager2Delegate(val viewPager: ViewPager2, val dslTabLayout: DslTabLayout?) : ViewPager2.OnPageChangeCallback() {

    private var fromPager = false

    init {
        viewPager.registerOnPageChangeCallback(this)
        dslTabLayout?.onTabSelected = { index ->
            if (!fromPager && viewPager.currentItem != index) viewPager.setCurrentItem(index, false)
        }
        dslTabLayout?.setCurrentItem(viewPager.currentItem)
    }

    override fun onPageSelected(position: Int) {
        fromPager = true
        try {
            dslTabLayout?.setCurrentItem(position)
        } finally {
            fromPager = false
        }
    }

    companion object {
        fun install(viewPager: ViewPager2, dslTabLayout: DslTabLayout?): ViewPager2Delegate =
            ViewPager2Delegate(viewPager, dslTabLayout)
    }
}
