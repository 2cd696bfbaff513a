/*
 * Shows a paged list whose rows come from a URL through HybridListVM and are drawn by a `render`
 * callback set by the caller. `ui` stores the URL and request params and starts an automatic
 * refresh. The refresh and load-more listeners both call `getList`, which adds the current `page`
 * and `page_size` to the params. The observer then fills or extends the adapter and decides
 * whether `page` moves on. A back-to-top button appears once the list has scrolled away from the
 * first row.
 */
package com.dorlavan.kelun.core.hybrid.page.list

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.arch.BaseFragment
import com.dorlavan.kelun.core.extension.log
import com.dorlavan.kelun.core.extension.toJSONBean
import com.dorlavan.kelun.core.hybrid.page.BaseViewController
import com.dorlavan.kelun.core.net.LoadState
import eu.amirs.JSON
import kotlinx.android.synthetic.main.fragment_list.*
import org.koin.androidx.viewmodel.ext.android.viewModel

open class HybridUrlListFragment : BaseFragment() {

    companion object{
        private const val KEY_OF_INTENT_ITEM_LAYOUT = "KEY_OF_INTENT_ITEM_LAYOUT"
        private const val KEY_OF_VID = "KEY_OF_VID"
        const val LIST_SIZE = 20
        /**
         * The item layout and vid go into the fragment arguments, so they are read back lazily by
         * `itemLayoutId` and `vid`.
         */
        fun newInstance(itemLayout: Int, vid: String = ""): HybridUrlListFragment {
            val fragment = HybridUrlListFragment()
            fragment.arguments = Bundle().also {
                it.putInt(KEY_OF_INTENT_ITEM_LAYOUT, itemLayout)
                it.putString(KEY_OF_VID, vid)
            }
            return fragment
        }
    }

    override val layoutId: Int = R.layout.fragment_list

    private val listVm by viewModel<HybridListVM>()
    private var params: JSON? = null

    /**
     * Called for every bound row with the item converted to JSON; while it is null, `convert`
     * binds nothing.
     */
    var render: ((adapter: HybridAdapter<*>, helper: BaseViewHolder, data: JSON) -> Unit)? = null

    private val emptyLayout by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_empty, null)
    }

    /**
     * Falls back to 0 when the fragment has no arguments.
     */
    internal val itemLayoutId: Int by lazy { arguments?.getInt(KEY_OF_INTENT_ITEM_LAYOUT) ?: 0 }
    /**
     * Holds the next page to request: it is reset to 1 on refresh and advanced only after a full
     * page arrives.
     */
    private var page = 1                            //分页的page
    private val page_size = LIST_SIZE                      //page_size
    private var url = ""                               // 导航地址
    internal val vid: String by lazy { arguments?.getString(KEY_OF_VID, "") ?: "" }                          // 导航vid

    val mAdapter: HybridAdapter<JsonObject> by lazy {
        // The controller is taken from the parent fragment first, then the activity, and is null
        // if neither is a BaseViewController.
        object : HybridAdapter<JsonObject>(parentFragment as? BaseViewController ?: activity as? BaseViewController, itemLayoutId, vid) {
            override fun convert(helper: BaseViewHolder, item: JsonObject) {
                render?.invoke(this, helper, item.toJSONBean())
            }
        }
    }

    override fun initView() {
        recycler_view.adapter = mAdapter
        initBackTop()
        refreshLayout.setOnRefreshListener {    // 设置 下拉刷新 监听器
            page = 1
            getList()
        }
        refreshLayout.setOnLoadMoreListener {   // 设置 上拉加载更多 监听器
            getList()
        }
        refreshLayout.setHeaderMaxDragRate(1.5f)              // 设置 头部最大拉动 距离比例（1.5F：高度的1.5倍）
    }

    open fun ui(url: String, data: JSON? = null) {
        this.url = url
        this.params = data
        // The refresh is posted 300 ms later, and it reaches `getList` through the refresh
        // listener, which also resets `page` to 1.
        Handler().postDelayed({refreshLayout.autoRefresh()}, 300)                //加载数据
    }

    /** 更新参数，并刷新当前列表 */
    fun updateParams(data: JSON?) {
        this.params = data
        refreshList()
    }

    private fun getList() {
        // With params set, the paging keys are written onto that stored object, so they persist
        // between requests; without params, a fresh object holding only the two paging keys is
        // built.
        val listParams = params?.apply {
            addEditWithKey("page", page)
            addEditWithKey("page_size", page_size)
        } ?: JSON.create(mapOf("page" to page, "page_size" to page_size))
        log("=====listParams======${listParams.value()}")
        // The JSON is turned into its text form and parsed by Gson into a generic object before it
        // is handed to the view model.
        listVm.getList(url, Gson().fromJson<Any>(listParams.toString(), Any::class.java))
    }

    fun refreshList() {
        page = 1
        refreshLayout.autoRefresh()
    }

    fun notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged()
    }

    fun getAllList(): List<JSON> = mAdapter.data.map { it.toJSONBean() }

    override fun initObserver() {
        listVm.loadStateOfList.observe {
            (it as? LoadState.Loading)?.let {
            }
            (it as? LoadState.Loaded)?.let {
                refreshLayout.finishRefresh()
                val list: List<JsonObject>? = it.data()
                // On the first page an empty or null result shows the empty layout and hides the
                // back-to-top button.
                if (page == 1){
                    if (list.isNullOrEmpty()){
                        mAdapter.setEmptyView(emptyLayout)
                        refreshLayout.setEnableFooterFollowWhenNoMoreData(false)
                        btn_top.visibility = GONE
                    } else {
                        refreshLayout.setEnableFooterFollowWhenNoMoreData(false)
                    }
                } else {
                    refreshLayout.setEnableFooterFollowWhenNoMoreData(false)
                }
                if (page == 1) {
                    // Page 1 replaces the adapter data and later pages append; a null list on a
                    // later page appends nothing.
                    mAdapter.setNewData(list)
                } else mAdapter.addData(list ?: emptyList())
                // A page shorter than 20 ends paging. For example, 20 rows on page 1 move `page`
                // to 2, and then 7 rows on page 2 mark no more data while `page` stays 2.
                if ((list?.size ?: 0) < page_size){
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }else{
                    refreshLayout.finishLoadMore()
                    page++
                }
            }
            (it as? LoadState.LoadError)?.let {
                mAdapter.setEmptyView(emptyLayout)
                // A failed first page clears the list; a failed later page leaves `page`
                // unchanged, so the next load-more asks for the same page again.
                if (page == 1){
                    refreshLayout.finishRefresh()
                    mAdapter.setNewData(null)
                }else{
                    refreshLayout.finishLoadMore(false)
                }
            }
        }
    }

    private fun initBackTop() {
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The cast assumes the RecyclerView uses a LinearLayoutManager.
                val lm: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisiblePosition = lm.findFirstVisibleItemPosition()
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { //判断滚动状态
                    // The button is checked only when scrolling stops, and it stays hidden at the
                    // top or when there are no rows.
                    btn_top.visibility = if (firstVisiblePosition == 0 || mAdapter.data.isEmpty()) GONE else VISIBLE
                }
            }
        })
        btn_top.setOnClickListener {
            recycler_view.smoothScrollToPosition(0)
        }
    }
}
