/*
 * page.launch starts the app at WelcomeActivity, which loads an http page into the shared
 * BaseViewController.globalWebView. The test checks that the web view's file-URL access flags are
 * off and that it never allows mixed content. Then an appbegin call brings MainActivity to the
 * front and destroys the welcome screen.
 */
package com.dorlavan.kelun.jobs

import android.webkit.WebSettings
import android.webkit.WebView
import com.dorlavan.kelun.MainActivity
import com.dorlavan.kelun.activity.WelcomeActivity
import com.dorlavan.kelun.core.hybrid.page.BaseViewController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : JobRun() {
    @Test
    fun welcomeLoadsThePageAndAppbeginOpensMain() {
        val welcome = page.launch()
        assertTrue(welcome is WelcomeActivity)
        assertTrue(page.printed.any { it.startsWith("load: http") })
        val settings = (BaseViewController.globalWebView.view as WebView).settings
        assertEquals(listOf(false, false, WebSettings.MIXED_CONTENT_NEVER_ALLOW),
            listOf(settings.allowFileAccessFromFileURLs, settings.allowUniversalAccessFromFileURLs, settings.mixedContentMode))
        play("""{"call":"appbegin"}""")
        assertTrue(page.top is MainActivity)
        assertTrue(welcome.isDestroyed)
    }
}
