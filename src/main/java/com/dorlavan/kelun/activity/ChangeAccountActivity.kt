/*
 * Shows the user's accounts in a hosted list fragment and lets them open a dialog to add another.
 * The hybrid base class passes page data to ui, which forwards the "list" array to the fragment.
 * The fragment then calls the render lambda once per bound row. Both the row button and the add
 * button throttle clicks to 800 ms. The row button does not act on its own but hands
 * "deleteAction" back through the adapter with the row's item.
 */
package com.dorlavan.kelun.activity

import android.view.View
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.extension.replaceFragment
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.page.list.HybridAdapter
import com.dorlavan.kelun.core.hybrid.page.list.HybridDataListFragment
import com.dorlavan.kelun.core.view.CommonButton
import com.dorlavan.kelun.dialog.AddAccountDialog
import eu.amirs.JSON

class ChangeAccountActivity : BaseHybridActivity() {

    override val layoutId = R.layout.activity_change_account
    /**
     * The fragment is created on first access, normally the replaceFragment call in initView; if
     * ui ran first, the lazy delegate would create it there, so both paths share one instance.
     */
    private val fragment by lazy {
        HybridDataListFragment.newInstance(R.layout.item_qiehuan_zhanghao).apply {
            // This lambda runs on every bind, so each binding gets a fresh click timer, and a view
            // that is rebound within 800 ms accepts a click straight away.
            render = { adapter: HybridAdapter<*>, helper: BaseViewHolder, item: JSON ->
                helper
                    .setText(R.id.account_name, item.getString("name"))
                    .setText(R.id.tv_khzl, item.getString("organization_name"))
                Glide.with(this@ChangeAccountActivity).load(item.getObj("image").getString("url")).into(helper.getView<ImageFilterView>(R.id.iv_head))
                // ignore clicks within 800 ms of the last handled one
                var lastClickTime = 0L
                helper.getView<View>(R.id.btn_jiechu).setOnClickListener {
                    if (System.currentTimeMillis() - lastClickTime > 800L) {
                        lastClickTime = System.currentTimeMillis()
                        // The position is read when the click happens rather than at bind time, so
                        // the adapter gets the row's current index.
                        adapter.cellAction(
                            "deleteAction",
                            item,
                            helper.layoutPosition
                        )
                    }
                }
            }
        }
    }


    override fun initView() {
        super.initView()
        titleBar.title = "切换账号"
        replaceFragment(this, R.id.container, fragment)
        // ignore clicks within 800 ms of the last handled one
        var lastClickTime = 0L
        findViewById<CommonButton>(R.id.btn_exchange).setOnClickListener {
            if (System.currentTimeMillis() - lastClickTime > 800L) {
                lastClickTime = System.currentTimeMillis()
                AddAccountDialog().show(supportFragmentManager, "addaccount")
            }
        }
    }

    override fun ui(json: JSON) {
        super.ui(json)
        // Without a "list" key the fragment keeps its current rows; an empty list is still
        // forwarded.
        if(json.hasKey("list")){
            fragment.ui(json.getList("list"))
        }
    }
}
