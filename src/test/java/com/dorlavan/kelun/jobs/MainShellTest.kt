/*
 * Starts the app with the backend reporting version 9.9, so the update page opens first, then
 * checks the tab badge, switchTab and the onShow message of the shown tab. The property is cleared
 * in finally, so a failed start leaves it to no other test.
 */
package com.dorlavan.kelun.jobs

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.dorlavan.kelun.MainActivity
import com.dorlavan.kelun.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import update.UpdateAppActivity

class MainShellTest : JobRun() {
    @Test
    fun tabsBadgeAndVersionCheck() {
        System.setProperty("backend.version", "9.9")
        try {
            start()
        } finally {
            System.clearProperty("backend.version")
        }
        assertTrue(page.top is UpdateAppActivity)
        play("""{"back":true}""", """{"call":"push","data":{"page":"bangzhu"}}""")
        play("""{"call":"tabbarBadge","data":{"num":3}}""", """{"call":"switchTab","data":{"index":4}}""")
        val main = page.top as MainActivity
        val tabs = main.findViewById<ViewGroup>(R.id.tab_layout)!!
        // Tabs count from 0, so the badge checked is on the fourth tab.
        val badge = tabs.getChildAt(3).findViewById<TextView>(R.id.tv_red_num)
        assertEquals("3" to View.VISIBLE, badge.text.toString() to badge.visibility)
        assertEquals(4, main.findViewById<ViewPager2>(R.id.view_pager)!!.currentItem)
        // The tab bar follows the pager to tab 4, and the page gets onShow for wode.
        assertTrue(tabs.getChildAt(4).isSelected && sent("wode", "onShow"))
        // A count of zero hides the badge.
        play("""{"call":"tabbarBadge","data":{"num":0}}""")
        assertEquals(View.GONE, badge.visibility)
    }
}
