// Shared start of the job tests: the app from its manifest, the page script stand-in and the API
// backend stand-in (stubs/), as the start command joins them.
package com.dorlavan.kelun.jobs

import com.dorlavan.kelun.core.arch.BaseActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.Backend
import start.PageScript
import start.PageWebView
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageWebView::class])
abstract class JobRun {
    companion object {
        /** One backend for the whole run: the app's Retrofit keeps the base url it first gets. */
        val backend by lazy { Backend(File("stubs/backend/data"), out = null).start() }
    }

    val page = PageScript(File("target/jobs"))

    @Before
    fun backend() {
        backend.useForApp()
        page.backend = backend.url
    }

    @After
    fun stop() {
        BaseActivity.getActivityList().clear()
        stopKoin()
    }

    /** Launches the app and lets the page begin: MainActivity shows. */
    fun start() {
        page.launch()
        play("""{"call":"appbegin"}""")
    }

    fun play(vararg lines: String) = lines.forEach { page.play(it) }

    /** The last answer to a handler. */
    fun answer(handler: String) = page.answers.last { it.first == handler }.second

    /** Whether the page was sent this action of this page. */
    fun sent(page: String, action: String) = this.page.sent.any {
        it.optJSONObject("data")?.let { d -> d.optString("page") == page && d.optString("action") == action } == true
    }

    fun json(text: String?) = JSONObject(text ?: "{}")
}
