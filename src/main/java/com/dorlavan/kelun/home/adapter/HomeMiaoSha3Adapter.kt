/*
 * Renders list cells for the HybridAdapter under the id "m3": head image, title, specification and
 * two prices, with delete_line visible only when price1 has text.
 */
package com.dorlavan.kelun.home.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.loadUrl
import com.dorlavan.kelun.core.hybrid.page.BaseViewController
import com.dorlavan.kelun.core.hybrid.page.list.HybridAdapter

import eu.amirs.JSON

class HomeMiaoSha3Adapter(vc: BaseViewController) :
    HybridAdapter<JSON>(vc, R.layout.item_home_miao_sha3, vid = "m3") {

    override fun convert(helper: BaseViewHolder, item: JSON) {
        helper.getView<ImageView>(R.id.iv_head).loadUrl(item.getObj("image").getString("url"))
        // price1 goes to textView2 and price goes to textView3. The sibling adapters map them the
        // other way (price to tv_price1), so check the layout before swapping them.
        helper.setText(R.id.title, item.getString("title"))
            .setText(R.id.specTV, item.getString("specification"))
            .setText(R.id.textView2, item.getString("price1"))
            .setText(R.id.textView3, item.getString("price")).setVisible(
                R.id.delete_line,
                item.getString("price1").length > 0
            )

    }
}
