/*
 * Shows a points history list under a custom immersive header with its own back button and an
 * exchange button that fires "duihuanAction". ui loads the list from the given url and fills in
 * the available points.
 */
package com.dorlavan.kelun.activity

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.extension.replaceFragment
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.page.list.HybridUrlListFragment
import com.dorlavan.kelun.core.hybrid.vm.jsClickEvent

import eu.amirs.JSON

import kotlinx.android.synthetic.main.activity_integral.*

class IntegralActivity : BaseHybridActivity() {

    override val layoutId = R.layout.activity_integral

    private val fragment by lazy {
        HybridUrlListFragment.newInstance(R.layout.item_jifen).apply {
            // Rows are coloured by the sign of their points text: "+20" is drawn in red1, and
            // anything not starting with "+", such as "-5", in green_21B863.
            render = { adapter, helper, item ->
                helper.setText(R.id.tv_title, item.getString("title"))
                        .setText(R.id.tv_time, item.getString("date"))
                        .setText(R.id.tv_jifen, item.getString("points"))
                val tv_jifen = helper.getView<TextView>(R.id.tv_jifen)
                if (tv_jifen.text.toString().startsWith("+")) {
                    tv_jifen.setTextColor(ContextCompat.getColor(tv_jifen.context, R.color.red1))
                } else {
                    tv_jifen.setTextColor(ContextCompat.getColor(tv_jifen.context, R.color.green_21B863))
                }
            }
        }
    }

    // The built-in title bar is hidden and immersion is set before super.initView(), so these
    // settings are already in place when the base setup runs.
    override fun initView() {
        titleBar.show = false
        titleBar.immersionConfig.apply {
            immersion = true
            fitsSystemWindows = false
        }
        super.initView()
        // Taps within 800 ms of the last accepted one are ignored, so a double tap goes back only
        // once.
        img_back1.setOnClickListener(object : View.OnClickListener {
            var lastClickTime = 0L
            override fun onClick(v: View?) {
                val nowTime = java.lang.System.currentTimeMillis()
                if (nowTime - lastClickTime > 800) {
                    lastClickTime = java.lang.System.currentTimeMillis()
                    this@IntegralActivity.onBackPressed()
                }
            }
        })
        tv_exchange.jsClickEvent("duihuanAction")

        replaceFragment(R.id.container, fragment)
    }

    override fun ui(json: JSON) {
        super.ui(json)
        if (json.hasKey("list")) {
            // Only the url is passed here, with no params.
            fragment.ui(json.getObj("list").getString("url"))
        }
        if (json.hasKey("points")) {
            tv_available_jifen.setText(json.getString("points"))
        }
    }
}
