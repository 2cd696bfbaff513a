package com.dorlavan.kelun.core.hybrid.webview

import com.tencent.smtt.sdk.WebSettings
import com.dorlavan.kelun.core.extension.log

fun WVJBWebView.register(actionName: String, action: (String, callback: WVJBWebView.WVJBResponseCallback<String>) -> Unit) {
    registerHandler(actionName, object : WVJBWebView.WVJBHandler<String, String> {
        override fun handler(s: String, callback: WVJBWebView.WVJBResponseCallback<String>) {
            this@register.log("==" + actionName + "===" + s)
            action(s, callback)
        }
    })
}

/**
 * 初始化设置
 */
fun WVJBWebView.initSetting() {
    settings.apply {
        // prefer cached content, fall back to the network
        cacheMode = 1
        setAllowFileAccessFromFileURLs(false)
        // never allow mixed content
        mixedContentMode = 1
        javaScriptEnabled = true
        pluginState = WebSettings.PluginState.ON
        allowFileAccess = true
        setAllowContentAccess(true)
        setAllowFileAccessFromFileURLs(false)
        setAllowUniversalAccessFromFileURLs(false)
    }
}
