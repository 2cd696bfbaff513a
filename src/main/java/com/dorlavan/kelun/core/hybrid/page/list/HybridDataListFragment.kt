/*
 * Fragment that shows a JSON array in a RecyclerView. Its row layout, column count, vid and flex
 * mode come from the arguments built by newInstance. Each row is drawn by the render callback
 * through a HybridAdapter, which reports clicks to the parent fragment or activity acting as view
 * controller. ui replaces the data and getAllList reads it back.
 */
package com.dorlavan.kelun.core.hybrid.page.list

import android.os.Bundle
import android.view.LayoutInflater
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.arch.BaseFragment
import com.dorlavan.kelun.core.extension.toJSONBean
import com.dorlavan.kelun.core.hybrid.page.BaseViewController
import com.dorlavan.kelun.core.view.MyFlexboxLayoutManager
import eu.amirs.JSON
import kotlinx.android.synthetic.main.fragment_data_list.*

open class HybridDataListFragment : BaseFragment() {

    companion object {
        private const val KEY_OF_INTENT_ITEM_LAYOUT = "KEY_OF_INTENT_ITEM_LAYOUT"
        private const val KEY_OF_GRID_COUNT = "KEY_OF_GRID_COUNT"
        private const val KEY_OF_VID = "KEY_OF_VID"
        private const val KEY_OF_IS_FLEX = "KEY_OF_IS_FLEX"

        fun newInstance(
            @LayoutRes itemLayout: Int,
            gridCount: Int = 1,
            vid: String = "",
            isFlex: Boolean = false
        ): HybridDataListFragment {
            return HybridDataListFragment().apply {
                arguments = Bundle().also {
                    it.putInt(KEY_OF_INTENT_ITEM_LAYOUT, itemLayout)
                    it.putInt(KEY_OF_GRID_COUNT, gridCount)
                    it.putString(KEY_OF_VID, vid)
                    it.putBoolean(KEY_OF_IS_FLEX, isFlex)
                }
            }
        }
    }

    override val layoutId = R.layout.fragment_data_list
    // Inflated with no parent the first time an empty list needs it, then reused.
    private val emptyLayout by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_empty, null)
    }

    // Each argument is read lazily and only once. A missing bundle gives layout 0, grid count 1,
    // an empty vid and no flex.
    internal val itemLayoutId by lazy {
        arguments?.getInt(KEY_OF_INTENT_ITEM_LAYOUT) ?: 0
    }
    private val gridCount by lazy {
        arguments?.getInt(KEY_OF_GRID_COUNT) ?: 1
    }
    internal val vid by lazy {
        arguments?.getString(KEY_OF_VID, "") ?: ""
    }
    private val isFlex by lazy {
        arguments?.getBoolean(KEY_OF_IS_FLEX) ?: false
    }

    // Must be set before rows are bound. While it is null, convert draws nothing, so rows keep the
    // bare item layout.
    var render: ((HybridAdapter<*>, BaseViewHolder, JSON) -> Unit)? = null

    override fun initView() {
        recycler_view.adapter = mAdapter
        // Flex mode lays items out in rows that wrap onto new lines and ignores gridCount.
        // Otherwise the grid has gridCount columns, so 2 gives two columns.
        if (isFlex) {
            recycler_view.layoutManager =
                MyFlexboxLayoutManager(requireContext(), FlexDirection.ROW, FlexWrap.WRAP)
        } else {
            recycler_view.layoutManager = GridLayoutManager(requireContext(), gridCount)
        }
    }

    val mAdapter: HybridAdapter<JSON> by lazy {
        // The parent fragment is preferred over the activity. If neither is a BaseViewController,
        // vc is null and cell actions are dropped.
        val vc = parentFragment as? BaseViewController ?: activity as? BaseViewController
        object : HybridAdapter<JSON>(vc, itemLayoutId, vid) {
            override fun convert(helper: BaseViewHolder, item: JSON) {
                render?.invoke(this, helper, item)
            }
        }
    }


    //更新这一组列表数据JSONArray
    open fun ui(list: JSON, needEmptyView: Boolean = true) {
        // Copies each element of the JSON array by index into a plain list for the adapter.
        val newList = ArrayList<JSON>().also {
            (0 until list.count()).forEach { i ->
                it.add(list.index(i))
            }
        }
        mAdapter.setNewData(newList)
        // With needEmptyView false, an empty list leaves whatever empty view was set before.
        if (newList.isEmpty() && needEmptyView) {
            mAdapter.emptyView = emptyLayout
        }
    }

    //删除移除、添加、移动items之后的ui的刷新，只刷新adapter，数据则不用管。
    fun notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged()
    }

    fun getAllList(): List<JSON> {
        return mAdapter.data.map { it.toJSONBean() }
    }

}
