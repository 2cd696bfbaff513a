/*
 * Opens a web page in a full-screen web view. launch puts the URL and title into an intent and
 * starts this activity. initView then loads that URL and shows a progress bar until loading
 * reaches 100. The back button steps back through the web view's history before it closes the
 * activity.
 */
package com.dorlavan.kelun.core.hybrid.page

import android.content.Intent
import android.view.View
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.arch.BaseActivity
import com.dorlavan.kelun.core.extension.globalContext
import com.dorlavan.kelun.core.hybrid.webview.initSetting
import kotlinx.android.synthetic.main.activity_common_web.*

class CommonWebviewActivity : BaseActivity() {

    companion object {
        private const val KEY_OF_INTENT_URL = "KEY_OF_INTENT_PUSH_DATA"
        private const val KEY_OF_INTENT_TITLE = "KEY_OF_INTENT_TITLE"

        /**
         * Does nothing when url is null, while a null title is still passed on.
         * FLAG_ACTIVITY_NEW_TASK is needed when the starting context is not an activity, as with
         * an application context.
         */
        fun launch(url: String?, title: String?) {
            if (url == null) return
            val context = globalContext
            context.startActivity(Intent(context, CommonWebviewActivity::class.java).apply {
                putExtra(KEY_OF_INTENT_URL, url)
                putExtra(KEY_OF_INTENT_TITLE, title)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
        }
    }

    override val layoutId = R.layout.activity_common_web

    // Both are read lazily on first use, once the intent is in place, and each is null if its
    // extra is absent.
    private val url by lazy { intent.getStringExtra(KEY_OF_INTENT_URL) }
    private val title by lazy { intent.getStringExtra(KEY_OF_INTENT_TITLE) }


    override fun initView() {
        super.initView()

        titleBar.apply {
            show = false
            immersionConfig.immersion = true
            immersionConfig.fitsSystemWindows = false
        }

        // 返回
        btn_back.setOnClickListener {
            onBackPressed()
        }

        // 初始化Webview
        web_view.initSetting()

        // 读取地址
        web_view.loadUrl(url)

        // 显示进度条
        web_view.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(webView: WebView?, process: Int) {
                super.onProgressChanged(webView, process)
                progress_bar?.progress = process
                // At 100 the bar is hidden, and any lower value shows it again, for example when a
                // new page starts loading.
                if (process == 100) progress_bar.visibility = View.GONE
                else progress_bar.visibility = View.VISIBLE
            }
        }
    }

    override fun onBackPressed() {
        if (web_view.canGoBack()) web_view.goBack()
        else super.onBackPressed()
    }

}
