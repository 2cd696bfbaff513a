/*
 * Shows a money-flow list whose rows are loaded by a URL-driven list fragment. The page data sent
 * to ui carries a "liushui" object, and its url is passed to the fragment. The fragment then calls
 * the render lambda for each row. Each row shows an image, a title, the order number, the date and
 * the amount, and the amount's colour is set by its sign.
 */
package com.dorlavan.kelun.activity

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.extension.replaceFragment
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.page.list.HybridAdapter
import com.dorlavan.kelun.core.hybrid.page.list.HybridUrlListFragment
import eu.amirs.JSON

class FinancialFlowActivity : BaseHybridActivity() {

    override val layoutId = R.layout.activity_financial_flow

    /**
     * The fragment is created lazily, first by the replaceFragment call in initView, so ui later
     * reaches that same instance.
     */
    private val fragment by lazy {
        HybridUrlListFragment.newInstance(R.layout.item_liushui).apply {
            render = { adapter: HybridAdapter<*>, helper: BaseViewHolder, item: JSON ->
                val imageView = helper.getView<ImageView>(R.id.iv_head)
                Glide.with(imageView).load(item.key("image").jsonObject.getString("url")).into(imageView)
                helper
                    .setText(R.id.tv_head_name, item.getString("title"))
                    .setText(R.id.tv_amount, item.getString("orderno"))
                    .setText(R.id.tv_time, item.getString("date_str"))
                    .setText(R.id.tv_value, item.getString("money"))
                val textView = helper.getView<TextView>(R.id.tv_value)
                if(textView.text.toString().startsWith("+")){
                    // The colour is chosen from the text already set on the view: "+12.00" gets
                    // primary_c1, while "-5.00" or an unsigned "12.00" gets font_333. Both
                    // branches set a colour so that a recycled view never keeps the previous row's
                    // colour.
                    textView.setTextColor(ContextCompat.getColor(textView.context, R.color.primary_c1))
                }else{
                    textView.setTextColor(ContextCompat.getColor(textView.context, R.color.font_333))
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        titleBar.title = "财务流水"
        replaceFragment(this, R.id.container, fragment)
    }

    override fun ui(json: JSON) {
        super.ui(json)
        // Without a "liushui" key, no URL is passed and the list stays as it was.
        if(json.hasKey("liushui")){
            val url = json.getObj("liushui").getString("url")
            fragment.ui(url)
        }
    }
}
