/*
 * Shows the elements of m.floors in the view's RecyclerView through a HomeLouCengAdapter. The
 * adapter is attached once at construction, and each ui call replaces its whole data set.
 */
package com.dorlavan.kelun.home.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.arch.BaseFragment
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.hybrid.page.BaseViewController
import com.dorlavan.kelun.home.adapter.HomeLouCengAdapter
import eu.amirs.JSON

class LouCengVH(val view: View, val vc: BaseViewController, val fragment: BaseFragment) {

    /**
     * Lazy, but first read by init, so it is built as soon as the holder is.
     */
    private val mAdapter: HomeLouCengAdapter by lazy {
        HomeLouCengAdapter(fragment, vc)
    }

    init {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = mAdapter
    }

    fun ui(json: JSON) {
        if (json.hasKey("m")) {
            val m = json.getObj("m")

            // If "m" or "floors" is missing, the adapter keeps whatever data it had before.
            if (m.hasKey("floors")) {
                val list = m.getList("floors")
                val louceng = mutableListOf<JSON>()
                repeat(list.count()) {
                    louceng.add(list.index(it))
                }
                mAdapter.setNewData(louceng)

            }

        }
    }

}
