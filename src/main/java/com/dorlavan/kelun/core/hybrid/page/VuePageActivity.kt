/*
 * Hosts a Vue page in a web view on top of BaseHybridActivity. onLoad shows the page's preview
 * image and creates a BridgeManager for the web view. ui messages load a URL or fade the preview
 * out once the page is ready. action messages are forwarded to JavaScript, and onShow sends an
 * onShow action to the page.
 */
package com.dorlavan.kelun.core.hybrid.page

import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.fadeOut
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.hybrid.bridge.BridgeManager
import eu.amirs.JSON
import kotlinx.android.synthetic.main.activity_vue.*
import org.json.JSONObject

class VuePageActivity : BaseHybridActivity() {

    override val layoutId = R.layout.activity_vue

    override fun initView() {
        super.initView()

        titleBar.apply {
            show = false
            immersionConfig.immersion = true
            immersionConfig.fitsSystemWindows = false
        }
    }

    override fun onLoad() {
        super.onLoad()
        // 页面就绪前显示预览图
        if (vuePreviewImgs[page] != 0) {
            imageView.setImageResource(vuePreviewImgs[page] ?: 0)
        }
        vueBridgeManager = BridgeManager(web_view)
    }

    override fun ui(json: JSON) {
        super.ui(json)
        if (json.hasKey("url")) {
            web_view.loadUrl(json.getString("url"))
        }
        if (json.hasKey("ready")) {
            imageView.fadeOut()
        }
    }

    override fun action(json: JSON) {
        super.action(json)
        val action = json.getString("action")
        // If the JSON text cannot be parsed, an empty JSONObject is sent instead, so both js and
        // the bridge still receive a call.
        val message = try {
            JSONObject(json.toString())
        } catch (e: Exception) {
            JSONObject()
        }
        js(action, message)
        vueBridgeManager?.callJs(message)
    }

    override fun onUnload() {
        super.onUnload()
        vueBridgeManager = null
    }

    override fun onShow() {
        super.onShow()
        vueBridgeManager?.callJs(JSONObject().apply {
            put("action", "onShow")
        })
    }

    private var vueBridgeManager: BridgeManager? = null
}
