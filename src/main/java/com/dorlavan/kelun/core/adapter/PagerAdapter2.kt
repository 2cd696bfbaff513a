/*
 * Supplies a list of fragments to ViewPager2 through FragmentStateAdapter, bound to the given
 * FragmentManager and Lifecycle, with each position mapped directly to a list index.
 */
package com.dorlavan.kelun.core.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class PagerAdapter2(
    fm: FragmentManager,
    lifecycle: Lifecycle,
    private val fragments: List<Fragment>
) : FragmentStateAdapter(fm, lifecycle) {
    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]
}
