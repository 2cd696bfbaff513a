/*
 * Fills in the tianjiaxuqiu form and then opens the xuqiuxiangqing detail page. Every typed field
 * and the image list reach the page as vmodel messages, which the checks read back. Buttons send
 * their actions to the page.
 */
package com.dorlavan.kelun.pages

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class NeedsTest : PageRun() {
    /**
     * The last vmodel has to be image_arr; if not, takeIf gives null and the !! fails the test.
     */
    private fun images() = last("vmodel").takeIf { it.getString("vid") == "image_arr" }!!.getJSONArray("value")

    @Test
    fun addNeedAndDetail() {
        start()
        open("tianjiaxuqiu")
        // Pairs of view id and the vid each typed text is sent under; the check expects one vmodel
        // per field, in this order.
        val fields = listOf("medicine_name" to "title", "product_factory" to "manufacturer", "medicine_specification" to "specification",
            "medicine_price" to "price", "plan_number" to "number", "remarks" to "note")
        fields.forEach { (view, vid) -> play("""{"type":"$view","text":"$vid-1"}""") }
        assertEquals(fields.map { it.second to "${it.second}-1" }, sentAll("vmodel").map { it.getString("vid") to it.getString("value") })
        // The date tap only sends timeAction; the chosen date shows after the page answers with a
        // ui call carrying date_str.
        play("""{"tap":"btn_valid_time"}""", """{"call":"ui","data":{"page":"tianjiaxuqiu","date_str":"2024-07-01"}}""")
        assertTrue(sent("tianjiaxuqiu", "timeAction") && "2024-07-01" in shown())

        // The permissions are granted first, so tapping img can go on to picking a file.
        play("""{"grant":["android.permission.CAMERA","android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"]}""")
        play("""{"tap":"img"}""", """{"pick":["stubs/backend/data/files/a.png"]}""", """{"wait":1500}""")
        // The picked a.png is uploaded, and the page gets a url ending in -a.png.
        assertTrue(images().getJSONObject(0).getString("url").endsWith("-a.png"))
        assertEquals(2, shown<View>(com.dorlavan.kelun.R.id.img).size)
        play("""{"tap":"iv_delete"}""")
        // Tapping iv_delete empties image_arr again.
        assertEquals(0, images().length())
        play("""{"tap":"confirm"}""")
        assertTrue(sent("tianjiaxuqiu", "submitAction"))

        play("""{"back":true}""")
        open("xuqiuxiangqing", """"detail":{"title":"阿莫西林","manufacturer":"某药厂","price":"12.00","number":"10","time_str":"2024-07-01",
            "note":"尽快","reply":"已备货","image_arr":[{"url":"{backend}/files/a.png"}]}""".replace("\n", ""))
        assertTrue(shown().containsAll(listOf("阿莫西林", "某药厂", "12.00", "10", "2024-07-01", "尽快", "已备货")))
        assertEquals(1, shown<View>(com.dorlavan.kelun.R.id.img).size)
    }
}
