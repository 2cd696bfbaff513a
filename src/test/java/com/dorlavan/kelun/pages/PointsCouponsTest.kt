/*
 * Opens the jifen, shangcheng, duihuan, lingquan and youhuiquan pages one after another with ui
 * data. For each it checks the shown texts and the actions their buttons send to the page.
 */
package com.dorlavan.kelun.pages

import android.widget.TextView
import com.dorlavan.kelun.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PointsCouponsTest : PageRun() {
    @Test
    fun pointsAndCoupons() {
        start()
        open("jifen", """"points":"120"""")
        play("""{"tap":"tv_exchange"}""")
        assertTrue("120" in shown() && sent("jifen", "duihuanAction"))

        play("""{"back":true}""")
        open("shangcheng", """"points":"120","list":[{"title":"保温杯","points":"500","image":{"url":"{backend}/files/a.png"}}]""")
        assertTrue(shown().containsAll(listOf("120", "保温杯", "500")))

        play("""{"back":true}""")
        open("duihuan", """"address_str":"文三路1号","prize":{"title":"保温杯","points":"500","number":"12","image":{"url":"{backend}/files/a.png"}}""")
        assertTrue(shown().containsAll(listOf("文三路1号", "保温杯", "需要积分：500", "剩余数量：12")))
        play("""{"tap":"reward_addr"}""", """{"tap":"btn_exchange"}""")
        assertTrue(sent("duihuan", "xuandizhi") && sent("duihuan", "duihuanAction"))

        play("""{"back":true}""")
        open("lingquan", """"array":[{"money":"10","title":"满100减10","is_exchanged":"102"},{"money":"5","title":"满50减5","is_exchanged":"101"}]""")
        // is_exchanged 102 shows 立即领取 and 101 shows 已领取.
        assertEquals(listOf("立即领取", "已领取"), shown<TextView>(R.id.btn_ling_qu).map { it.text.toString() })
        // Only the tap on 立即领取 sends lingquAction; 已领取 sends nothing, and btn_get sends
        // yijianAction.
        play("""{"tapText":"立即领取"}""", """{"tapText":"已领取"}""", """{"tap":"btn_get"}""")
        play("""{"call":"ui","data":{"page":"lingquan","array":[{"money":"10","title":"满100减10","is_exchanged":"101"},{"money":"5","title":"满50减5","is_exchanged":"101"}]}}""")
        // After the ui update both coupons show 已领取, so neither tap adds a message and one
        // lingquAction with index 0 remains.
        play("""{"tapText":"已领取"}""", """{"tapText":"已领取","index":1}""")
        assertEquals(listOf("满100减10" to 0), sentAll("lingquAction").map { it.getJSONObject("item").getString("title") to it.getInt("index") })
        assertTrue(sent("lingquan", "yijianAction"))

        play("""{"back":true}""")
        open("youhuiquan", """"list":{"url":"/coupon/list","params":[{"status":"101"},{"status":"102"},{"status":"103"}]}""")
        // Each of the three tabs fetches with its own status; the order is not checked.
        assertEquals(setOf("101", "102", "103"), bodies("/coupon/list").map { it.getString("status") }.toSet())
        val status = { shown<TextView>(R.id.tv_status).map { it.text.toString() to it.currentTextColor } }
        // The first tab shows 可使用 in orange_FE5F39; after switching tabs, 已过期 shows in font_999.
        assertEquals(listOf("可使用" to color(R.color.orange_FE5F39)), status())
        play("""{"tapText":"已过期"}""", """{"wait":1000}""")
        assertEquals(listOf("已过期" to color(R.color.font_999)), status())
    }
}
