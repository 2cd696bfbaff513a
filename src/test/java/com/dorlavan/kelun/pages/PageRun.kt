// Shared helpers of the page job tests: the job tests' start (JobRun), plus what the
// person sees on the front screen and what the page and the backend were sent.
package com.dorlavan.kelun.pages

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorlavan.kelun.R
import com.dorlavan.kelun.jobs.JobRun
import org.json.JSONObject
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The start's screen size, so that a list shows its rows. */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
abstract class PageRun : JobRun() {
    private var mark = 0

    @Before
    fun mark() {
        mark = backend.requests.size
    }

    /** The page opens a screen and hands it its data. */
    fun open(name: String, ui: String? = null) {
        play("""{"call":"push","data":{"page":"$name"}}""")
        if (ui != null) play("""{"call":"ui","data":{"page":"$name",$ui}}""", """{"wait":1500}""")
    }

    fun action(name: String, action: String, more: String = "") =
        play("""{"call":"action","data":{"page":"$name","action":"$action"$more}}""", """{"wait":1500}""")

    /** The views on the front screen that the person can see. */
    fun visible(root: View = page.top.window.decorView): List<View> =
        if (!root.isShown || !root.getGlobalVisibleRect(android.graphics.Rect())) emptyList()
        else listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { visible(g.getChildAt(it)) } } ?: emptyList())

    fun shown(): List<String> = visible().filterIsInstance<TextView>().map { it.text.toString() }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> shown(id: Int): List<T> = visible().filter { it.id == id } as List<T>

    /** The rows of the list on screen. */
    fun rows(): List<JSONObject> = (shown<RecyclerView>(R.id.recycler_view).first().adapter as BaseQuickAdapter<*, *>)
        .data.map { JSONObject(it.toString()) }

    /** Data of the messages to the page with this action. */
    fun sentAll(action: String) = page.sent.mapNotNull { it.optJSONObject("data") }.filter { it.optString("action") == action }

    fun last(action: String): JSONObject = sentAll(action).last()

    /** The bodies this test sent to the backend on this path. */
    fun bodies(path: String) = backend.requests.drop(mark).filter { it.path == path }.map { JSONObject(it.body) }

    fun color(id: Int) = ContextCompat.getColor(RuntimeEnvironment.getApplication(), id)
}
