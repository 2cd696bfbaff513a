/*
 * Shows a list of certificates inside a HybridDataListFragment placed in R.id.container. initView
 * puts the fragment in the layout, and ui passes it the certs list whenever the script sends one.
 * Each row loads its image with Glide, shows the title and a date with a fixed prefix, and reports
 * taps back to the script as imgAction with the row position.
 */
package com.dorlavan.kelun.activity.account

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.extension.replaceFragment
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.page.list.HybridDataListFragment
import eu.amirs.JSON
import org.json.JSONObject

class QCActivity : BaseHybridActivity() {
    override val layoutId = R.layout.activity_qc

    /**
     * The lazy delegate creates a single fragment on first use, so both replaceFragment in
     * initView and later ui calls reach the same instance.
     */
    private val fragment by lazy {
        HybridDataListFragment.newInstance(R.layout.item_qualification_certificate, 2).apply {
            // render runs for each row it binds. Each run attaches a new click listener with its
            // own lastClickTime, so the 800 ms window is kept per bound row and starts again when
            // the row is rebound.
            render = { adapter, helper, item ->
                Glide.with(this@QCActivity).load(item.getString("url")).into(helper.getView<ImageView>(R.id.iv_content))
                helper.setText(R.id.tv_title, item.getString("title")).setText(R.id.tv_date, "有效期：" + item.getString("date"))
                var lastClickTime = 0L
                helper.getView<View>(R.id.empty_view).setOnClickListener {
                    // ignore repeated taps within 800 ms
                    if (System.currentTimeMillis() - lastClickTime > 800) {
                        // With taps at 1000 and 1500 ms, the second is dropped because only 500 ms
                        // have passed. A tap at 1900 ms, 900 ms after the last accepted one, goes
                        // through. The first tap always passes because lastClickTime starts at 0.
                        lastClickTime = System.currentTimeMillis()
                        // layoutPosition is read when the tap happens, not when the row was bound,
                        // so the number sent matches where the row is at that moment.
                        val data = JSONObject().apply { put("data", helper.layoutPosition) }
                        // When adapter.vc is null, the safe call skips sending, and the tap is
                        // then lost without notice.
                        adapter.vc?.js("imgAction", data)
                    }
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        titleBar.title = "资质证件"
        replaceFragment(R.id.container, fragment)
    }

    override fun ui(json: JSON) {
        super.ui(json)
        // Without a certs key the fragment gets no update and keeps the list it already shows.
        if (json.hasKey("certs")) fragment.ui(json.getList("certs"))
    }

}
