/*
 * Shows an invoice image in a hybrid activity and adds a "download" text to the title bar that
 * fires the JS click event "downloadAction". ui loads the image from data.image.url in the pushed
 * JSON with Glide.
 */
package com.dorlavan.kelun.activity.invoice

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.vm.doJsClickEvent
import eu.amirs.JSON

class InvoicePreviewActivity : BaseHybridActivity() {
    override val layoutId: Int
        get() = R.layout.activity_invoice

    override fun initView() {
        super.initView()
        titleBar.title = "发票预览"
        titleBar.rightTitle = "下载"
        titleBar.onRightTextClick = {
            doJsClickEvent(this, "downloadAction")
        }
    }

    override fun ui(json: JSON) {
        super.ui(json)
        // The nested objects are read with no key checks, and the image is reloaded on every ui
        // call.
        json.getObj("data").getObj("image").apply {
            val url = getString("url")
            Glide.with(this@InvoicePreviewActivity).load(url)
                .into(findViewById<ImageView>(R.id.imageView))
        }
    }
}
