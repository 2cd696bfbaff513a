/*
 * Adds a lambda shortcut for Banner page changes: the listener forwards only selected positions to
 * the callback and ignores scroll events.
 */
package com.dorlavan.kelun.core.extension

import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener

fun Banner<*, *>.addPageChangeCallback(onPageSelected: (Int) -> Unit) {
    this.addOnPageChangeListener(object : OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            onPageSelected.invoke(position)
        }

        // Required overrides left empty.
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }
    })
}
