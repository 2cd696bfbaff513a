/*
 * Wraps a WVJBWebView so the app can call JavaScript handlers. The constructor sets up the view
 * and registers handlers. callJs and call then turn a JSONObject into a string, log it and pass it
 * to the named handler.
 */
package com.dorlavan.kelun.core.hybrid.bridge

import com.dorlavan.kelun.core.extension.log
import com.dorlavan.kelun.core.hybrid.webview.WVJBWebView
import com.dorlavan.kelun.core.hybrid.webview.initSetting

import org.json.JSONObject

class BridgeManager(webView: WVJBWebView) {

    var bridge: WVJBWebView? = null

    init {
        webView.initSetting()
        this.bridge = webView
        bridge?.disableJavascriptAlertBoxSafetyTimeout(true)
        bridges()
    }

    fun callJs(json: JSONObject, responseCallback: WVJBWebView.WVJBResponseCallback<String>? = null) {
        call("handle", json, responseCallback)
    }

    fun call(handler: String, json: JSONObject?, responseCallback: WVJBWebView.WVJBResponseCallback<String>? = null) {
        // A null json is passed on as a null string rather than as an empty object.
        val jsonStr = json?.toString()
        log("==app调用js==$handler=====$jsonStr")
        bridge?.callHandler(handler, jsonStr, responseCallback)

    }


}
