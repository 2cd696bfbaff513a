/*
 * Welcome screen with the title bar hidden and an immersive layout; it starts loading the hybrid
 * app page into the shared global WebView and disables swipe-back.
 */
package com.dorlavan.kelun.activity

import com.dorlavan.kelun.core.arch.BaseActivity
import com.dorlavan.kelun.core.hybrid.page.BaseViewController

class WelcomeActivity : BaseActivity() {

    override fun initView() {
        super.initView()
        titleBar.apply {
            show = false
            immersionConfig.immersion = true
            immersionConfig.fitsSystemWindows = false
        }
        BaseViewController.globalWebView.loadUrl("https://static.hybrid-host.example/app/native/app.html")
    }
    override fun isSupportSwipeBack(): Boolean {
        return false
    }

}
