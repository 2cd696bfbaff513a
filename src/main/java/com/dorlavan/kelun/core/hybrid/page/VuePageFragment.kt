/*
 * Works as the fragment counterpart of VuePageActivity, with the same preview, ui, action and
 * lifecycle handling. It reaches the image and web view through requireView(), so these callbacks
 * must run while the fragment's view exists. The class is abstract, so each page supplies a
 * subclass.
 */
package com.dorlavan.kelun.core.hybrid.page

import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.fadeOut
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.hybrid.bridge.BridgeManager
import eu.amirs.JSON
import kotlinx.android.synthetic.main.activity_vue.view.*
import org.json.JSONObject

abstract class VuePageFragment : BaseHybridFragment() {

    override val layoutId = R.layout.activity_vue

    override fun onLoad() {
        super.onLoad()
        // 页面就绪前显示预览图
        if (vuePreviewImgs[page] != 0) {
            requireView().imageView.setImageResource(
                vuePreviewImgs[page] ?: 0
            )
        }
        vueBridgeManager = BridgeManager(requireView().web_view)
    }

    override fun ui(json: JSON) {
        super.ui(json)
        if (json.hasKey("url")) {
            requireView().web_view.loadUrl(json.getString("url"))
        }
        if (json.hasKey("ready")) {
            requireView().imageView.fadeOut()
        }
    }

    override fun action(json: JSON) {
        super.action(json)
        val action = json.getString("action")
        val message = try {
            JSONObject(json.toString())
        } catch (e: Exception) {
            JSONObject()
        }
        // The message goes to both js and the bridge, and the bridge call is skipped while
        // vueBridgeManager is null, for example before onLoad.
        js(action, message)
        vueBridgeManager?.callJs(message)
    }

    override fun onUnload() {
        super.onUnload()
        // After unload, action and onShow send nothing to the bridge.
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
