/*
 * Builds a category page with a category list on the left and, on the right, either a grid of
 * sub-areas grouped by section or a goods list, all driven by JSON passed to ui(). initView wires
 * the search bar and message icon to JS click events with an 800 ms debounce, then places the
 * three lazily built HybridDataListFragment children into their containers. Each ui() call sends
 * "cates" to the left list, and "areas" or "goods" to the matching right-hand child while hiding
 * the other container. Each child gets its row rendering as a render lambda.
 */
package com.dorlavan.kelun.fragment

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentContainerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.extension.replaceFragment
import com.dorlavan.kelun.core.hybrid.page.BaseHybridFragment
import com.dorlavan.kelun.core.hybrid.page.list.HybridAdapter
import com.dorlavan.kelun.core.hybrid.page.list.HybridDataListFragment
import com.dorlavan.kelun.core.hybrid.vm.doJsClickEvent
import com.dorlavan.kelun.render.GoodsRender
import eu.amirs.JSON

class ClassifyFragment : BaseHybridFragment() {
    override var page = "fenlei"
    override val layoutId = R.layout.fragment_classify

    /// 左侧列表
    private val leftFragment: HybridDataListFragment by lazy {
        // The hot icon is hidden when is_hot equals "101". The title turns primary_c1 when sel
        // equals "101" and font_333 otherwise, and falls back to transparent while the fragment
        // has no context.
        HybridDataListFragment.newInstance(R.layout.item_fenlei_left, 1, "cate").apply {
            render = { adapter, helper, item ->
                helper.setText(R.id.tv_title, item.getString("title"))
                        .setGone(R.id.iv_hot, item.getString("is_hot") == "101")
                helper.getView<TextView>(R.id.tv_title).setTextColor(
                        if (item.getString("sel") == "101") context?.let { ctx ->
                            ContextCompat.getColor(
                                    ctx,
                                    R.color.primary_c1
                            )
                        } ?: Color.TRANSPARENT
                        else context?.let { ctx ->
                            ContextCompat.getColor(
                                    ctx,
                                    R.color.font_333
                            )
                        } ?: Color.TRANSPARENT)
            }
        }
    }

    /// 右侧区域
    private val rightTypeFragment: HybridDataListFragment by lazy {
        HybridDataListFragment.newInstance(R.layout.item_fenlei_type, 1, "areas")
                .apply {
                    // A new nested grid adapter is built on every bind of an area row. Clicks on a
                    // sub item go to the outer adapter's cellAction as "itemclick", with the sub
                    // item's JSON and its position inside the nested list rather than the outer
                    // row position.
                    render = { mAdapter, helper, item ->
                        helper.setText(R.id.tv_type_title, item.getString("title"))

                        val itemAdapter = object :
                                BaseQuickAdapter<JSON, BaseViewHolder>(R.layout.item_fenlei_right) {
                            override fun convert(helper: BaseViewHolder, item: JSON) {
                                helper.setText(R.id.tv_title, item.getString("title"))
                                val iv = helper.getView<ImageView>(R.id.iv_image)
                                // Glide is tied to this fragment's lifecycle and loads the url
                                // inside the item's image object.
                                Glide.with(this@ClassifyFragment)
                                        .load(item.getObj("image").getString("url"))
                                        .into(iv)
                            }
                        }
                        itemAdapter.setOnItemClickListener { _, _, position ->
                            mAdapter.cellAction("itemclick", itemAdapter.data[position], position)
                        }
                        helper.getView<RecyclerView>(R.id.rv_right).apply {
                            adapter = itemAdapter
                            // Two columns per row; the layout manager is replaced on each bind
                            // together with the adapter.
                            layoutManager = GridLayoutManager(requireContext(), 2)
                        }
                        val items = mutableListOf<JSON>()
                        val subs = item.getList("sub")
                        for (i in 0 until subs.count()) {
                            // Copies the "sub" JSON array into a list, because setNewData needs a
                            // list.
                            items.add(subs.index(i))
                        }
                        itemAdapter.setNewData(items)
                    }
                }
    }

    /// 右侧商品
    private val rightGoodsFragment: HybridDataListFragment by lazy {
        HybridDataListFragment.newInstance(R.layout.item_goods, 1, "goods")
                .apply {
                    // Goods rows are drawn through the method reference below.
                    render = ::renderGoodsView
                }
    }

    /// 搜索和消息的动作
    override fun initView() {
        super.initView()

        requireView().findViewById<View>(R.id.btn_search)
        requireView().findViewById<LinearLayout>(R.id.ll_search)
                .setOnClickListener(object : View.OnClickListener {
                    // Each listener keeps its own last accepted click time, so a click is dropped
                    // unless more than 800 ms have passed. For example, clicks at t=1000, 1500 and
                    // 1900 fire, drop (500 ms) and fire (900 ms).
                    private var lastClickTime: Long = 0
                    override fun onClick(v: View?) {
                        if (System.currentTimeMillis() - lastClickTime > 800) {
                            lastClickTime = System.currentTimeMillis()
                            doJsClickEvent(this@ClassifyFragment, "sousuoAction")
                        }
                    }
                })

        // The message icon uses the same per-listener 800 ms guard as the search bar.
        requireView().findViewById<ImageView>(R.id.right_img).setImageResource(R.drawable.ic_xiaoxi_gray)
        requireView().findViewById<ImageView>(R.id.right_img).setOnClickListener(object : View.OnClickListener {
            private var lastClickTime: Long = 0
            override fun onClick(v: View?) {
                if (System.currentTimeMillis() - lastClickTime > 800) {
                    lastClickTime = System.currentTimeMillis()
                    doJsClickEvent(this@ClassifyFragment, "xiaoxiAction")
                }
            }
        })


        // 添加三个结点
        replaceFragment(this, R.id.container_right_type, rightTypeFragment)
        // Reading the lazy properties here is what first builds each child list fragment.
        replaceFragment(this, R.id.container_right, rightGoodsFragment)
        replaceFragment(this, R.id.container_left, leftFragment)
    }

    override fun ui(json: JSON) {
        // The base handling runs first; the fields below are then routed to the child lists.
        super.ui(json)

        if (json.hasKey("cates")) {
            leftFragment.ui(json.getList("cates"))
        }

        if (json.hasKey("areas")) {
            // An "areas" payload shows the sectioned type grid and hides the goods container.
            requireView().findViewById<FragmentContainerView>(R.id.container_right).visibility =
                    View.GONE
            requireView().findViewById<FragmentContainerView>(R.id.container_right_type).visibility =
                    View.VISIBLE
            rightTypeFragment.ui(json.getList("areas"))
        }
        // Goods are checked after areas, so a payload with both keys ends with the goods container
        // visible.
        if (json.hasKey("goods")) {
            requireView().findViewById<FragmentContainerView>(R.id.container_right).visibility =
                    View.VISIBLE
            requireView().findViewById<FragmentContainerView>(R.id.container_right_type).visibility =
                    View.GONE
            rightGoodsFragment.ui(json.getList("goods"))
        }
    }

    /// 商品列表展示
    private fun renderGoodsView(adapter: HybridAdapter<*>, helper: BaseViewHolder, item: JSON) {
        // Passes the adapter, holder and item to GoodsRender.renderList unchanged.
        GoodsRender.renderList(adapter, helper, item)
    }

}
