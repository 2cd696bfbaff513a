/*
 * Shows the user's saved addresses in a HybridUrlListFragment. initView sets the title bar and
 * places the fragment. ui later passes in the list url from the hybrid config's list object. The
 * title bar's right text hands adding an address to the hybrid side rather than handling it
 * natively. Each row joins address_str and detail into one address line.
 */
package com.dorlavan.kelun.activity

import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.extension.replaceFragment
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.page.list.HybridUrlListFragment
import com.dorlavan.kelun.core.hybrid.vm.doJsClickEvent
import eu.amirs.JSON

/**
 * 我的地址
 */
class MyAddressActivity : BaseHybridActivity() {
    override val layoutId = R.layout.activity_my_address

    private val fragment by lazy {
        val fragment = HybridUrlListFragment.newInstance(R.layout.item_addr)
        // The default tag shows only when is_default is the string 101; any other value hides it.
        fragment.render = { adapter, helper, item ->
            helper
                .setText(R.id.tv_name, item.getString("name"))
                .setText(R.id.tv_phone, item.getString("phone"))
                .setVisible(R.id.default_addr, item.getString("is_default") == "101")
                .setText(R.id.tv_addr, item.getString("address_str") + item.getString("detail"))
        }
        fragment
    }


    override fun initView() {
        super.initView()
        titleBar.title = "我的地址"
        titleBar.rightTitle = "添加"
        // Adding is not done here; the tap is passed on as the addrAction event together with this
        // activity.
        titleBar.onRightTextClick = {
            doJsClickEvent(this, "addrAction")
        }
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
