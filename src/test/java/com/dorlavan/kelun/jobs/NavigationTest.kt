/*
 * Walks one pushed page through its life: push sends onLoad with the id and then onShow, ui calls
 * load a url and hide the preview once ready, action reaches the page, and pop returns to
 * MainActivity with onHide and onUnload. A page name missing from infoMap only toasts.
 */
package com.dorlavan.kelun.jobs

import android.view.View
import android.widget.ImageView
import com.dorlavan.kelun.MainActivity
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.hybrid.page.VuePageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class NavigationTest : JobRun() {
    @Test
    fun pushUiActionPop() {
        start()
        play("""{"call":"push","data":{"page":"xiangqing","id":7}}""")
        val vue = page.top as VuePageActivity
        assertTrue(sent { it.optString("action") == "onLoad" && it.optInt("id") == 7 })
        assertTrue(sent("xiangqing", "onShow"))
        val preview = vue.findViewById<ImageView>(R.id.imageView)!!
        assertNotNull(preview.drawable)
        play("""{"call":"ui","data":{"page":"xiangqing","url":"http://pages.test/detail"}}""")
        assertTrue(page.printed.contains("load: http://pages.test/detail"))
        // The wait gives the ready call time to hide the preview before its visibility is checked.
        play("""{"call":"ui","data":{"page":"xiangqing","ready":1}}""", """{"wait":1000}""")
        assertEquals(View.GONE, preview.visibility)
        play("""{"call":"action","data":{"page":"xiangqing","action":"refresh"}}""")
        assertTrue(sent("xiangqing", "refresh"))
        // The action is also printed as sent to the page's own web view.
        assertTrue(page.printed.any { it.startsWith("page(web_view) <- ") && "refresh" in it })
        play("""{"call":"pop","data":{"length":1}}""")
        assertTrue(page.top is MainActivity && sent("xiangqing", "onHide") && sent("xiangqing", "onUnload"))
        play("""{"call":"push","data":{"page":"nosuchpage"}}""")
        assertTrue(page.printed.contains("toast: infoMap中无对应页面: nosuchpage"))
    }
}
