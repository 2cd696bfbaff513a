/*
 * Shows purchase needs as one URL-driven list fragment placed in the container view. Each row
 * shows title, manufacturer, price and quantity, and reply_status switches its reply views on or
 * off. Tapping the title bar's right-side 添加 text fires the addAction click event through
 * doJsClickEvent. ui starts the list only once the JSON holds a list object.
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
import android.view.View

class PurchaseNeedActivity : BaseHybridActivity(){
    override val layoutId = R.layout.activity_purchase_need
    private val fragment by lazy {
        HybridUrlListFragment.newInstance(R.layout.item_purchase_need).apply {
            // The count gets an "x " prefix, so a number of 3 is shown as "x 3".
            render = {adapter, helper, item ->
                helper.setText(R.id.title, item.getString("title"))
                    .setText(R.id.content, item.getString("manufacturer"))
                    .setText(R.id.price, item.getString("price"))
                    .setText(R.id.count, "x ${item.getString("number")}")

                // Only reply_status "101" shows reply_state and the reply text. Any other value
                // hides both reply views.
                if(item.getString("reply_status")== "101"){
                    helper.getView<View>(R.id.reply_state).visibility = View.VISIBLE
                    helper.getView<View>(R.id.reply_content).visibility = View.VISIBLE
                    helper.setText(R.id.reply_content, item.getString("reply"))
                }else{
                    helper.getView<View>(R.id.reply_state).visibility = View.GONE
                    helper.getView<View>(R.id.reply_content).visibility = View.GONE
                }
            }

        }
    }
    override fun initView() {
        super.initView()
        titleBar.title = "采购需求"
        titleBar.rightTitle = "添加"
        titleBar.onRightTextClick = {
            doJsClickEvent(
                this,
                "addAction")
        }
        // Places the lazily built list fragment in the container, and its render hook is already
        // set at creation, before any rows arrive.
        replaceFragment(this, R.id.container, fragment)
    }
    override fun ui(json: JSON) {
        super.ui(json)
        // Without a list key nothing loads; with one, only its url field is passed, with no
        // params.
        if(json.hasKey("list")){
            fragment.ui(json.getObj("list").getString("url"))
        }
    }
}
