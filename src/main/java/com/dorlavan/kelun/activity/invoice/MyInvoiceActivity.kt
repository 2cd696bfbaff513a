/*
 * Lists invoices below a search box. A lazily built HybridUrlListFragment renders each row from
 * the item's no, taitou, ti_no and date_str fields. initView binds the search text to the JS model
 * key "kw" and places the fragment in the container. ui hands the fragment the list URL whenever
 * the pushed JSON has a "list" object. A "refresh" action forwards its params to the same
 * fragment.
 */
package com.dorlavan.kelun.activity.invoice

import android.widget.EditText
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.extension.replaceFragment
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.page.list.HybridUrlListFragment
import com.dorlavan.kelun.core.hybrid.vm.jsVmodel
import eu.amirs.JSON

class MyInvoiceActivity : BaseHybridActivity() {
    override val layoutId: Int
        get() = R.layout.activity_my_invoice

    /**
     * The fragment is lazy so that one instance is shared by initView, ui and action; whichever
     * touches it first creates it.
     */
    private val listFragment: HybridUrlListFragment by lazy {
        HybridUrlListFragment.newInstance(R.layout.item_fapiao).apply {
            render = { adapter, helper, item ->
                helper.setText(R.id.tv_dan_number, "单据编号：" + item.getString("no"))
                    .setText(R.id.tv_text1, "发票抬头：" + item.getString("taitou"))
                    .setText(R.id.tv_text2, "纳税人识别号：" + item.getString("ti_no"))
                    .setText(R.id.tv_text3, "开票日期：" + item.getString("date_str"))
            }
        }
    }


    override fun initView() {
        super.initView()
        titleBar.title = "我的发票"
        findViewById<EditText>(R.id.et_search).jsVmodel("kw")
        replaceFragment(R.id.container, listFragment)
    }

    override fun ui(json: JSON) {
        super.ui(json)
        // ui calls that lack a "list" key leave the fragment untouched.
        if (json.hasKey("list")) listFragment.ui(json.getObj("list").getString("url"))
    }

    override fun action(json: JSON) {
        super.action(json)
        val action = json.getString("action")
        // Other action names get only the base class handling.
        if (action == "refresh") {
            listFragment.updateParams(json.getObj("params"))
        }
    }

}
