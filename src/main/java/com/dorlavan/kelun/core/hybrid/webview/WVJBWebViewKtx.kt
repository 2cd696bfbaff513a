/*
 * Adapts a plain Kotlin lambda to the bridge's handler interface, logging each call's action name
 * and payload before passing the payload and response callback on, and applies one fixed set of
 * web view settings.
 */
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
        cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        // never allow mixed content
        mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
        javaScriptEnabled = true
        pluginState = WebSettings.PluginState.ON
        allowFileAccess = true
        setAllowContentAccess(true)
        // Files may be read, but pages loaded from file URLs cannot reach other file or
        // cross-origin content.
        setAllowFileAccessFromFileURLs(false)
        setAllowUniversalAccessFromFileURLs(false)
    }
}
