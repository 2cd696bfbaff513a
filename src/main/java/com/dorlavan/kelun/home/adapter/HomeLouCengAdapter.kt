/*
 * Renders one home-page floor per JSON item: two advert image groups, a title, a throttled "more"
 * link and a nested grid of the floor's goods. The floor_style field sets the grid span, the cell
 * layout, the HybridAdapter data name and the inner render path together, so those four must
 * change in step. Taps on "more" go through cellAction, which wraps the floor's JSON and its
 * position and passes them to vc.js.
 */
package com.dorlavan.kelun.home.adapter

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.arch.BaseFragment
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.loadUrl
import com.dorlavan.kelun.core.hybrid.page.BaseViewController
import com.dorlavan.kelun.core.hybrid.page.list.HybridAdapter
import com.dorlavan.kelun.home.HomeUtils
import com.dorlavan.kelun.render.GoodsRender

import eu.amirs.JSON

import org.json.JSONObject

class HomeLouCengAdapter(val fragment: BaseFragment, val vc: BaseViewController) :
    BaseQuickAdapter<JSON, BaseViewHolder>(R.layout.item_home_louceng) {

    override fun convert(helper: BaseViewHolder, item: JSON) {
        // Every bind builds a new inner adapter and click listener for this floor. Keeping this
        // holder out of the recycle pool stops those views being reused for another floor.
        helper.setIsRecyclable(false)
        val layout = helper.itemView
        run {
            val imgs = arrayListOf<ImageFilterView>(layout.findViewById(R.id.top_img1))
            HomeUtils.showHomeImg(imgs, item.getList("advert"), 1)
        }
        run {
            val imgs = arrayListOf<ImageFilterView>(
                layout.findViewById(R.id.top_img2),
                layout.findViewById(R.id.top_img3),
                layout.findViewById(R.id.top_img4)
            )
            HomeUtils.showHomeImg(imgs, item.getList("advert2"), 3)
        }

        // ignore clicks that follow the previous one within 800 ms
        var lastClickTime = 0L
        // lastClickTime is a local captured only by this listener, so the throttle starts fresh
        // each time the floor is bound.
        helper.getView<View>(R.id.tv_more).setOnClickListener {
            if (System.currentTimeMillis() - lastClickTime > 800L) {
                lastClickTime = System.currentTimeMillis()
                cellAction("louchengMoreAction", item, helper.getLayoutPosition())
            }
        }
        helper.setText(R.id.title, item.getString("title"))
        val floorStyle = item.getString("floor_style")
        // For example, floor_style "101" gives one column of item_goods rows drawn by GoodsRender.
        // Any other value gives three columns of item_home_miso_sha2 cells.
        val spanCount = if (floorStyle == "101") 1 else 3
        val dataName = if (floorStyle == "101") {
            "louchenglist0"
        } else {
            "louchenglist1"
        }
        val layoutId = if (floorStyle == "101") R.layout.item_goods else R.layout.item_home_miso_sha2
        val recycler = helper.getView<RecyclerView>(R.id.recycler)
        (recycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler.layoutManager = GridLayoutManager(mContext, spanCount)
        val rvAdapter = object : HybridAdapter<JSON>(vc, layoutId, dataName) {
            override fun convert(helper: BaseViewHolder, item: JSON) {
                if (floorStyle == "101") {
                    GoodsRender.renderList(this, helper, item)
                } else {
                    helper.getView<ImageView>(R.id.iv_cover).loadUrl(item.getObj("image").getString("url"))
                    // view_line is shown only when price1 has text.
                    helper.setText(R.id.title, item.getString("title"))
                        .setText(R.id.tv_price1, item.getString("price"))
                        .setText(R.id.tv_price2, item.getString("price1")).setVisible(
                            R.id.view_line,
                            item.getString("price1").length > 0
                        )
                }
            }
        }
        recycler.adapter = rvAdapter
        val data = ArrayList<JSON>()
        val goods = item.getList("goods")
        // Copies the goods array into a list one index at a time for setNewData. An empty goods
        // array leaves the grid empty.
        for (i in 0 until goods.count()) {
            data.add(goods.index(i))
        }
        rvAdapter.setNewData(data)
    }

    /**
     * Sends action with the payload {item, index}. If data is null, its text becomes "null", which
     * fails to parse as an object, so item is sent as an empty object instead.
     */
    fun cellAction(action: String, data: JSON? = null, index: Int) {
        val json = JSONObject()
        var item: JSONObject?
        item = try {
            JSONObject(data.toString())
        } catch (e: Exception) {
            JSONObject()
        }
        json.put("item", item)
        json.put("index", index)
        vc.js(action, json)
    }
}
