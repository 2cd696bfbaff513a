/*
 * Opens the dingdan and tuikuantuihuo order pages with a list of tab params. init_index chooses
 * the first tab, and the tab's params go into each /order/list body. Rows, state texts and
 * colours, and the actions sent from row buttons are checked.
 */
package com.dorlavan.kelun.pages

import android.widget.TextView
import com.dorlavan.kelun.MainActivity
import com.dorlavan.kelun.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class OrdersTest : PageRun() {
    /**
     * Text and colour of each visible tv_state, one per order row.
     */
    private fun states() = shown<TextView>(R.id.tv_state).map { it.text.toString() to it.currentTextColor }

    @Test
    fun ordersAndRefunds() {
        start()
        open("xiaoxi")
        // init_index 1 picks the second params entry, so the single request asks for status 101
        // and gives only D1001.
        open("dingdan", """"init_index":1,"url":"/order/list","params":[{},{"data_type":"101","status":"101"},{"status":"102"},{"status":"103"},{"status":"105"},{"status":"106"},{"data_type":"102"}]""")
        assertEquals("101", bodies("/order/list").single().getString("status"))
        assertEquals(listOf("D1001"), rows().map { it.getString("orderno") })
        assertEquals(listOf("待付款" to color(R.color.orange)), states())
        assertTrue(shown().containsAll(listOf("订单编号 D1001", "维生素C片", "x1", "共 1 件商品  合计：", "29.90")))
        play("""{"tapText":"去付款"}""", """{"tapText":"取消订单"}""")
        // The pay message carries the tapped row's item and its index 0.
        assertEquals("D1001" to 0, last("pay").let { it.getJSONObject("item").getString("orderno") to it.getInt("index") })
        assertTrue(sent("dingdan", "quxiao"))

        // 全部 uses the empty first params, so its request has no status.
        play("""{"tapText":"全部"}""", """{"wait":1500}""")
        assertEquals(listOf("D1001", "D1002", "T1003"), rows().map { it.getString("orderno") })
        assertEquals(listOf("待付款" to color(R.color.orange), "已取消" to color(R.color.font_666)), states().take(2))
        play("""{"tapText":"再次购买"}""")
        assertEquals(1, last("zaicigoumai").getInt("index"))
        action("dingdan", "refreshCurrentList")
        // optString gives "" where status is missing: the first tab, then 全部, then
        // refreshCurrentList reloading 全部.
        assertEquals(listOf("101", "", ""), bodies("/order/list").map { it.optString("status") })
        play("""{"back":true}""")
        assertTrue(page.top is MainActivity && sent("xiaoxi", "onUnload"))

        // init_index 2 picks the third entry, status 101, whose one row shows 处理中 in orange.
        open("tuikuantuihuo", """"init_index":2,"url":"/order/list","params":[{"data_type":"102"},{"data_type":"102","status":"102"},{"data_type":"102","status":"101"}]""")
        assertEquals(listOf("处理中" to color(R.color.orange)), states())
        play("""{"tapText":"查看详情"}""")
        assertEquals("T1003", last("xiangqing").getJSONObject("item").getString("orderno"))
    }
}
