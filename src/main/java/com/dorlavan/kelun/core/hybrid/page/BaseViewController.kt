/*
 * Defines the controller contract for hybrid pages. Each lifecycle event becomes a JSON message
 * sent through one process-wide web view bridge, tagged with the controller's pid, page and action
 * name.
 */
package com.dorlavan.kelun.core.hybrid.page

import android.content.Intent
import com.dorlavan.kelun.activity.WelcomeActivity
import com.dorlavan.kelun.core.arch.BaseActivity
import com.dorlavan.kelun.core.extension.globalContext
import com.dorlavan.kelun.core.hybrid.bridge.BridgeManager
import com.dorlavan.kelun.core.hybrid.infoMap
import com.dorlavan.kelun.core.hybrid.webview.WVJBWebView
import eu.amirs.JSON
import org.json.JSONObject

interface BaseViewController {

    companion object {
        const val KEY_OF_INTENT_OPTIONS = "KEY_OF_INTENT_OPTIONS"
        /**
         * One web view, created on the global context, is shared by every controller.
         */
        val globalWebView = WVJBWebView(globalContext)
        val globalBridgeManager = BridgeManager(globalWebView)
    }

    fun onLoad() {
        // Registers this controller under its page name until onUnload clears it.
        infoMap[page]?.instance = this
        // Null or malformed options fall back to an empty object so onLoad still fires.
        val jsonParam = try {
            JSONObject(options ?: "")
        } catch (e: Exception) {
            JSONObject()
        }
        js("onLoad", jsonParam)
    }

    fun onUnload() {
        js("onUnload")
        infoMap[page]?.instance = null
    }

    fun onShow() {
        // Without the shared web view and bridge, restart from the welcome screen
        if (globalBridgeManager == null || globalWebView == null) {
            BaseActivity.getCurrentActivity().startActivity(
                Intent(
                    BaseActivity.getCurrentActivity(), WelcomeActivity::class.java
                )
            )
        } else {
            js("onShow")
        }
    }

    fun onHide() {
        js("onHide")
    }

    var options: String?
    var pid: String?
    var page: String


    /**
     * Adds the tags to the given object, replacing any pid, page or action keys; js("onHide")
     * sends only those three keys.
     */
    fun js(action: String, json: JSONObject? = null) {
        val jsonParam = json ?: JSONObject()
        jsonParam.put("pid", pid)
        jsonParam.put("page", page)
        jsonParam.put("action", action)
        globalBridgeManager.callJs(jsonParam)
    }

    fun action(json: JSON) {
    }

    fun ui(json: JSON) {
    }
}
