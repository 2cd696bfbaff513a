/*
 * Feeds a list of fragments to a classic ViewPager. Each position maps directly to a list index,
 * and by default only the current fragment is resumed.
 */
package com.dorlavan.kelun.core.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PagerAdapter(
    fm: FragmentManager,
    private val fragments: List<Fragment>,
    behavior: Int = FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) : FragmentPagerAdapter(fm, behavior) {

    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size
}
