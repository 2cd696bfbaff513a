/*
 * Drives a paged menu in which each page item is a list of menu entries, shown in a five-column
 * grid by the nested MenuListAdapter. A tap combines the page position and the in-page position
 * into one flat index and sends it as caidanItemClick through doJsClickEvent.
 */
package com.dorlavan.kelun.home.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.loadUrl
import com.dorlavan.kelun.core.hybrid.page.BaseViewController
import com.dorlavan.kelun.core.hybrid.vm.doJsClickEvent

import eu.amirs.JSON

import android.widget.ImageView

import org.json.JSONObject

class HomeMenuVPAdapter(val vc: BaseViewController) :
    BaseQuickAdapter<ArrayList<JSON>, BaseViewHolder>
        (R.layout.item_menu_vp) {


    override fun convert(helper: BaseViewHolder, item: ArrayList<JSON>) {
        val rv = helper.getView<RecyclerView>(R.id.recycler)
        val adapter = MenuListAdapter()
        adapter.setNewData(item)
        adapter.setOnItemClickListener { _, _, i ->
            val index = helper.layoutPosition * 10 + i
            val json = JSONObject()
            json.put("index",index)
            doJsClickEvent(vc, "caidanItemClick", json.toString())
        }
        rv.adapter = adapter
        // Five columns, so a full page of ten entries fills two rows.
        rv.layoutManager = GridLayoutManager(mContext, 5)
    }

    class MenuListAdapter : BaseQuickAdapter<JSON, BaseViewHolder>(R.layout.item_home_menu_list) {

        override fun convert(helper: BaseViewHolder, item: JSON) {

            // Each entry is read for an image object holding a url, and for a title.
            helper.getView<ImageView>(R.id.iv_cover).loadUrl(item.getObj("image").getString("url"))
            helper.setText(R.id.title, item.getString("title"))
        }

    }
}
