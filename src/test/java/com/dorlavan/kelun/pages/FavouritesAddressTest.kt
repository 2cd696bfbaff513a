/*
 * Covers the shoucang favourites list in edit mode and the xinjiandizhi address form. Selections
 * and deletes are read back from the deleteAction messages sent to the page. Field edits are read
 * from the vmodel messages.
 */
package com.dorlavan.kelun.pages

import android.view.View
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.view.SwitchView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FavouritesAddressTest : PageRun() {
    /**
     * Ids of the goods in the last deleteAction, sorted so the order of selection does not matter.
     */
    private fun deleted() = last("deleteAction").getJSONArray("goods").let { a -> (0 until a.length()).map { a.getJSONObject(it).getInt("id") }.sorted() }

    @Test
    fun favouritesAndAddressEdit() {
        start()
        open("shoucang", """"list":{"url":"/goods/list"}""")
        assertEquals(3, rows().size)
        assertTrue(shown<View>(R.id.iv_selected).isEmpty() && shown<View>(R.id.btn_delete).isEmpty())
        play("""{"tapText":"编辑"}""")
        assertEquals(3, shown<View>(R.id.iv_selected).size)
        assertTrue("完成" in shown())
        // Index 1 is the second row, whose id is 2.
        play("""{"tap":"iv_selected","index":1}""", """{"tap":"btn_delete"}""")
        assertEquals(listOf(2), deleted())
        play("""{"tap":"tv_select_all"}""", """{"tap":"btn_delete"}""")
        assertEquals(listOf(1, 2, 3), deleted())
        // refreshList reloads the list and drops the selection, so the next delete sends an empty
        // goods array; the list was fetched twice in all.
        action("shoucang", "refreshList")
        play("""{"tap":"btn_delete"}""")
        assertEquals(listOf<Int>(), deleted())
        assertEquals(2, bodies("/goods/list").size)

        play("""{"back":true}""")
        open("xinjiandizhi")
        assertTrue("新建地址" in shown() && "删除" !in shown())
        // With is_default "101" the switch starts opened; tapping it then sends "102" as the
        // vmodel value.
        play("""{"call":"ui","data":{"page":"xinjiandizhi","addr":{"id":1,"name":"张三","phone":"13800000001","address_str":"浙江省杭州市西湖区","detail":"文三路1号","is_default":"101"}}}""")
        assertTrue(shown().containsAll(listOf("编辑地址", "张三", "13800000001", "浙江省杭州市西湖区", "文三路1号", "删除")))
        assertTrue(page.top.findViewById<SwitchView>(R.id.switch_btn)!!.isOpened)
        play("""{"type":"user_name","text":"李四"}""", """{"tap":"switch_btn"}""")
        // Typing into user_name sends vid name, and the switch tap sends is_default, in that order
        // as the last two vmodel messages.
        assertEquals(listOf("name" to "李四", "is_default" to "102"), sentAll("vmodel").takeLast(2).map { it.getString("vid") to it.getString("value") })
        play("""{"tap":"tv_btn_addr"}""", """{"tap":"save"}""", """{"tap":"tv_delete"}""")
        assertTrue(sent("xinjiandizhi", "addrAction") && sent("xinjiandizhi", "saveAction") && sent("xinjiandizhi", "shanchuAction"))
    }
}
