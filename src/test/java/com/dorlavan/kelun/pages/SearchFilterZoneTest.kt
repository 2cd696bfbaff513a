/*
 * Walks through the sousuo search, guolv filter, zhuanqu zone and fenlei pages in turn. Each is
 * opened with ui data and checked on its shown texts, colours and rows. The actions that its taps
 * send to the page are checked too.
 */
package com.dorlavan.kelun.pages

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.dorlavan.kelun.R
import com.dorlavan.kelun.activity.SortActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SearchFilterZoneTest : PageRun() {
    @Test
    fun searchFilterZone() {
        start()
        open("sousuo", """"hots":["维生素","钙片"],"histories":["感冒药"]""")
        assertTrue(shown().containsAll(listOf("维生素", "钙片", "感冒药")))
        // Typing sends vmodel kw, the tag tap sends tagclick with the tag's title, and the other
        // two taps give sureAction and clearAction.
        play("""{"type":"et_search","text":"维C"}""", """{"tapText":"钙片"}""", """{"tap":"cancel"}""", """{"tap":"tv_clear"}""")
        assertEquals("kw" to "维C", last("vmodel").let { it.getString("vid") to it.getString("value") })
        assertEquals("钙片", last("tagclick").getString("title"))
        assertTrue(sent("sousuo", "sureAction") && sent("sousuo", "clearAction"))

        play("""{"back":true}""")
        open("guolv", """"title":"维生素","list":{"url":"/goods/list","params":{"cate_id":1}},
            "bar":{"zhonghe":"101","xiaoliang":"102","jiage":"0","shaixuan":"101"}""".replace("\n", ""))
        assertEquals(listOf(1, 2), rows().map { it.getInt("id") })
        assertTrue("维生素" in shown())
        val bar = listOf(R.id.tv_zonghe, R.id.tv_xiaoliang).map { page.top.findViewById<TextView>(it)!!.currentTextColor }
        // With zhonghe "101" and xiaoliang "102", the first shows in primary_c1 and the second in
        // font_666; jiage "0" hides iv_price.
        assertEquals(listOf(color(R.color.primary_c1), color(R.color.font_666)), bar)
        assertEquals(View.GONE, page.top.findViewById<View>(R.id.iv_price)!!.visibility)
        listOf("tv_zonghe", "tv_xiaoliang", "ll_price", "ll_shaixuan").forEach { play("""{"tap":"$it"}""") }
        // The four bar taps send barAction with data 101 to 104, in tap order.
        assertEquals(listOf(101, 102, 103, 104), sentAll("barAction").map { it.getInt("data") })
        // The drawer slides as the screen is drawn: a shot draws it.
        play("""{"call":"ui","data":{"page":"guolv","webstatus":"101"}}""", """{"wait":1000}""", """{"shot":"guolv"}""")
        assertTrue(page.top.findViewById<DrawerLayout>(R.id.drawer_layout)!!.isDrawerOpen(Gravity.RIGHT))
        // With cate_id 2 the stub returns only the row with id 3.
        action("guolv", "refreshList", ""","params":{"cate_id":2}""")
        assertEquals(listOf(3), rows().map { it.getInt("id") })
        action("guolv", "filterAction", ""","params":{"brand":"b1"}""")
        assertEquals("b1", last("filterAction").getString("brand"))

        play("""{"back":true}""")
        open("zhuanqu", """"menu":{"arr":["全部","感冒","维生素"],"init_index":1},"top":{"title":"夏日专区","title_image":{"url":"{backend}/files/a.png"}},
            "countdown":{"is_show":"101","d":"1","h":"02","m":"03","s":"04","desc":"距结束","is_begin":"102"},"list":{"url":"/goods/list","params":{}}""".replace("\n", ""))
        assertTrue(shown().containsAll(listOf("夏日专区", "全部", "感冒", "维生素", "距结束", "02", "03", "04")))
        assertEquals(3, rows().size)
        play("""{"tapText":"维生素"}""")
        // init_index 1 sends menuAction index 1 on open, and tapping 维生素 sends 2.
        assertEquals(listOf(1, 2), sentAll("menuAction").map { it.getInt("index") })
        action("zhuanqu", "refreshList", ""","params":{"cate_id":1}""")
        assertEquals(listOf(1, 2), rows().map { it.getInt("id") })

        play("""{"back":true}""")
        open("fenlei")
        // fenlei opens SortActivity, and the page gets onLoad.
        assertTrue(page.top is SortActivity && sent("fenlei", "onLoad"))
    }
}
