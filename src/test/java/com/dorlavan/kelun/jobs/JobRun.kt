// Shared start of the job tests: the app from its manifest, the page script stand-in and the API
// backend stand-in (stubs/), as the start command joins them.
package com.dorlavan.kelun.jobs

import androidx.lifecycle.LiveData
import com.dorlavan.kelun.MainActivity
import com.dorlavan.kelun.core.arch.BaseActivity
import com.dorlavan.kelun.core.hybrid.infoMap
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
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

    /** The app's static state goes with its process: the next test starts as a new process would. */
    @After
    fun stop() {
        BaseActivity.getActivityList().toList().forEach { it.finish() }
        page.settle(0)
        BaseActivity.getActivityList().clear()
        infoMap.values.forEach { it.instance = null }
        for (data in listOf(MainActivity.currentIndex, MainActivity.tabbarBadge)) {
            ReflectionHelpers.setField(data, "mData", ReflectionHelpers.getStaticField<Any>(LiveData::class.java, "NOT_SET"))
            ReflectionHelpers.setField(data, "mVersion", -1)
        }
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

    /** Whether the page was sent a message whose data matches. */
    fun sent(match: (JSONObject) -> Boolean) = page.sent.any { it.optJSONObject("data")?.let(match) == true }

    fun sent(page: String, action: String) = sent { it.optString("page") == page && it.optString("action") == action }

    fun json(text: String?) = JSONObject(text ?: "{}")
}
