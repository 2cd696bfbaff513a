/*
 * Shows a points store. A lazily built list fragment draws each item's image, title and points,
 * and ui() routes incoming JSON to the header label and to that fragment. initView() hides the
 * title bar, configures immersion before calling super.initView(), wires the back icon and places
 * the fragment in the container, and later ui() calls hand list data to that same fragment
 * instance.
 */
package com.dorlavan.kelun.activity

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.clickThrottle
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.extension.replaceFragment
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.page.list.HybridDataListFragment
import eu.amirs.JSON
import kotlinx.android.synthetic.main.activity_integral_store.*

class IntegralStoreActivity : BaseHybridActivity() {
    override val layoutId = R.layout.activity_integral_store

    private val fragment by lazy {
        HybridDataListFragment.newInstance(R.layout.item_jifen_store, 2).apply {
            // Glide loads the url nested under the item's image object into the row's picture, and
            // the title and points strings fill the two text views.
            render = { _, helper, item ->
                Glide.with(this@IntegralStoreActivity)
                        .load(item.getObj("image").getString("url"))
                        .into(helper.getView<ImageView>(R.id.img_quan))
                helper.setText(R.id.tv_activity, item.getString("title"))
                        .setText(R.id.tv_jifen_store, item.getString("points"))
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
        titleBar.title = "积分商城"
        img_back1.clickThrottle(800) { onBackPressed() }
        replaceFragment(R.id.container, fragment)
    }

    override fun ui(json: JSON) {
        super.ui(json)
        // Each key is optional and checked on its own, so one payload can update the points, the
        // list, both or neither.
        if (json.hasKey("points")) {
            tv_available_jifen.text = json.getString("points") //可用积分
        }
        if (json.hasKey("list")) {
            fragment.ui(json.getList("list"))
        }
    }
}
