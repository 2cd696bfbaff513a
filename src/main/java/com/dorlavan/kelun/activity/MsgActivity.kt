/*
 * Shows the message list. initView titles the screen and places a HybridUrlListFragment in the
 * container. When the hybrid config carries a list object, ui passes its url to that fragment.
 * Each row fills title, content and c_time_str from its item.
 */
package com.dorlavan.kelun.activity

import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.extension.replaceFragment
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.page.list.HybridUrlListFragment
import eu.amirs.JSON

/**
 * 消息
 *
 */
class MsgActivity : BaseHybridActivity() {
    override val layoutId = R.layout.activity_msg
    /**
     * Built lazily on first use, which is initView's replaceFragment call, so the render closure
     * is set before the fragment shows any row.
     */
    private val fragment by lazy {
        val fragment = HybridUrlListFragment.newInstance(R.layout.item_msg)
        fragment.render = { adapter, helper, item ->
            helper
                .setText(R.id.tv_title, item.getString("title"))
                .setText(R.id.tv_content, item.getString("content"))
                .setText(R.id.tv_time, item.getString("c_time_str"))
        }
        fragment
    }


    override fun initView() {
        super.initView()
        titleBar.title = "消息"
        replaceFragment(R.id.container, fragment)
    }

    override fun ui(json: JSON) {
        super.ui(json)
        if (json.hasKey("list")) {
            val listUrl = json.getObj("list").getString("url")
            fragment.ui(listUrl)
        }
    }
}
