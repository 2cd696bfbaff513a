/*
 * Shows a notice screen titled "公告" whose container holds a list fragment that loads its rows from
 * a URL. Each row fills its title, content and time views from the item's "title", "content" and
 * "c_time_str" fields. The fragment is created lazily on first use in initView, and later page
 * JSON hands it the URL to load.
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

class GongGaoActivity : BaseHybridActivity() {
    override val layoutId = R.layout.activity_msg
    private val fragment by lazy {
        HybridUrlListFragment.newInstance(R.layout.item_msg).apply {
            render = { _, helper, item ->
                helper.setText(R.id.tv_title, item.getString("title"))
                    .setText(R.id.tv_content, item.getString("content"))
                    .setText(R.id.tv_time, item.getString("c_time_str"))
            }
        }
    }

    override fun initView() {
        super.initView()

        titleBar.title = "公告"

        replaceFragment(R.id.container, fragment)

    }

    override fun ui(json: JSON) {
        super.ui(json)
        // Only a response with a "list" object changes the list, and the URL is read from that
        // object's "url" field; otherwise the fragment keeps its current rows.
        if (json.hasKey("list")) {
            fragment.ui(json.getObj("list").getString("url"))
        }
    }


}
