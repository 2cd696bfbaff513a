/*
 * Shows a daily coupon list. A lazily built list fragment renders each coupon's amount, title and
 * date range plus a claim button, and ui() passes the "array" list from incoming JSON to it.
 * initView() hides the title bar, sets immersion before super.initView(), installs the fragment,
 * binds the bottom button to a JS click event and sends the back icon to onBackPressed().
 */
package com.dorlavan.kelun.activity

import android.view.View
import androidx.core.content.ContextCompat
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.clickThrottle
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.extension.replaceFragment
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.page.list.HybridDataListFragment
import com.dorlavan.kelun.core.hybrid.vm.jsClickEvent
import com.dorlavan.kelun.core.view.ShapeTextView
import eu.amirs.JSON
import kotlinx.android.synthetic.main.activity_ling_quan.*

class LingQuanActivity : BaseHybridActivity() {

    override val layoutId = R.layout.activity_ling_quan

    private val fragment by lazy {
        HybridDataListFragment.newInstance(R.layout.item_ling_quan).apply {
            render = { adapter, helper, item ->
                helper.setText(R.id.tv_money, item.getString("money"))
                        .setText(R.id.tv_title, item.getString("title"))
                        .setText(R.id.tv_time, item.getString("date_range"))

                helper.getView<ShapeTextView>(R.id.btn_ling_qu).apply {
                    // An item whose is_exchanged string equals "101" gets a white button with grey
                    // text and the claimed label. Any other value gets the orange claimable style
                    // and a click action.
                    if (item.getString("is_exchanged") == "101") {
                        setShapeSolidColor(ContextCompat.getColor(context, R.color.white))
                        setTextColor(ContextCompat.getColor(context, R.color.font_999))
                        text = "已领取"
                        // A recycled cell drops the claim action it had for another coupon.
                        setOnClickListener(null)
                    } else {
                        setShapeSolidColor(ContextCompat.getColor(context, R.color.orange_FE5F39))
                        setTextColor(ContextCompat.getColor(context, R.color.white))
                        text = "立即领取"
                        // The throttled click reports "lingquAction" to the adapter with the item
                        // and the holder's current layoutPosition. Because cells are reused, every
                        // bind sets or clears the listener for its own item.
                        helper.getView<View>(R.id.btn_ling_qu).clickThrottle(800) {
                            adapter.cellAction("lingquAction", item, helper.layoutPosition)
                        }
                    }
                }
            }
        }
    }

    override fun initView() {
        titleBar.show = false
        titleBar.immersionConfig.apply {
            immersion = true
            fitsSystemWindows = false
        }
        super.initView()
        titleBar.title = "每日领券"
        replaceFragment(R.id.container, fragment)
        btn_get.jsClickEvent("yijianAction")

        img_back1.clickThrottle(800) {
            onBackPressed()
        }
    }

    override fun ui(json: JSON) {
        super.ui(json)
        if (json.hasKey("array")) {
            fragment.ui(json.getList("array"))
        }
    }
}
