/*
 * Fills a demand-detail screen from the detail object of the JSON passed to ui. Text fields go
 * into UserInfoItemView rows or plain TextViews, and image URLs go into a three-column grid backed
 * by PickImgAdapter. Every field is optional, and a missing key leaves its view as the layout or
 * an earlier call set it. initView sets up the grid, and ui then fills the adapter.
 */
package com.dorlavan.kelun.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.adapter.PickImgAdapter
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.model.CommonImg
import com.dorlavan.kelun.core.view.UserInfoItemView
import eu.amirs.JSON

class NeedDetailActivity :BaseHybridActivity(){
    override val layoutId: Int = R.layout.activity_need_detail
    /**
     * Shared by initView, which attaches it to the grid, and ui, which replaces its data.
     */
    private val mAdapter by lazy {
        PickImgAdapter()
    }

    override fun initView() {
        super.initView()
        titleBar.title = "需求详情"
        // Three columns scrolling vertically, not reversed; seven images fill rows of 3, 3 and 1.
        val gridLayoutManager = GridLayoutManager(this, 3,
            GridLayoutManager.VERTICAL,
            false)
        findViewById<RecyclerView>(R.id.recycler_view_need_detail).apply {
            layoutManager = gridLayoutManager
            adapter = mAdapter
        }

    }

    override fun ui(json: JSON) {
        super.ui(json)
        val data = json.getObj("detail")

        // An empty reply hides both the label and the body; a non-empty one shows the label and
        // puts the text in the body.
        if(data.hasKey("reply")){ var reply = data.getString("reply")
            if (reply.isEmpty()){
                findViewById<TextView>(R.id.reply_content).visibility=View.GONE
                findViewById<TextView>(R.id.reply_detail).visibility=View.GONE
            }else{
                findViewById<TextView>(R.id.reply_content).visibility=View.VISIBLE
                findViewById<TextView>(R.id.reply_detail).text=data.getString("reply")
            }

        }
        // Each of these rows is written only when its key is present, so a missing key keeps the
        // text already shown.
        if (data.hasKey("title")){
            findViewById<UserInfoItemView>(R.id.medicine_name).setContent(data.getString("title"))

        }
        if (data.hasKey("manufacturer")){
            findViewById<UserInfoItemView>(R.id.product_factory).setContent(data.getString("manufacturer"))

        }
        if (data.hasKey("specification")){
            findViewById<UserInfoItemView>(R.id.medicine_specification).setContent(data.getString("specification"))

        }
        if (data.hasKey("price")){
            findViewById<UserInfoItemView>(R.id.medicine_price).setContent(data.getString("price"))

        }
        if (data.hasKey("number")){
            findViewById<UserInfoItemView>(R.id.plan_number).setContent(data.getString("number"))

        }
        if (data.hasKey("time_str")){
            findViewById<UserInfoItemView>(R.id.valid_time).setContent(data.getString("time_str"))

        }
        if (data.hasKey("time_str")){
            findViewById<UserInfoItemView>(R.id.valid_time).setContent(data.getString("time_str"))

        }
        if (data.hasKey("note")){
            findViewById<TextView>(R.id.note).text=data.getString("note")
        }
        // The JSON array is copied element by element into a list, then mapped to CommonImg
        // objects that carry only each url.
        if (data.hasKey("image_arr")){
            val imgArr = data.getList("image_arr")
            val srcList = mutableListOf<JSON>()
            for (i in 0 until imgArr.count()) {
                srcList.add(imgArr.index(i))
            }
            // An empty array leaves the adapter with whatever it already held instead of clearing
            // it.
            if (srcList.size != 0) {
                mAdapter.setNewData(srcList.map { CommonImg(url=it.getString("url") ) }.toMutableList())
            }
        }
    }
}
