/*
 * Opens the data, date, city and number pickers through bridge calls. The test sets a wheel or
 * taps in the front window, confirms, and reads the JSON that the page got as the answer.
 */
package com.dorlavan.kelun.jobs

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import com.dorlavan.kelun.R
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

class PickersTest : JobRun() {
    /**
     * Walks the view tree depth first and collects every NumberPicker in child order; a view that
     * is neither a picker nor a group adds nothing.
     */
    private fun wheels(v: View): List<NumberPicker> =
        if (v is NumberPicker) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { wheels(g.getChildAt(it)) } }.orEmpty()

    @Test
    fun dataDateCityAndNumber() {
        start()
        play("""{"call":"dataPicker","data":{"arr":["男","女","保密"]}}""")
        // Moving the first wheel to 1 selects 女, and the answer gives that index.
        wheels(page.front().first.decorView)[0].value = 1
        play("""{"tapText":"确定"}""")
        assertEquals("""{"index":1}""", answer("dataPicker"))

        play("""{"call":"datePicker"}""", """{"tapText":"确定"}""")
        // Confirming the date picker unchanged answers today at local midnight, as epoch
        // milliseconds in ts.
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        assertEquals(today.timeInMillis, json(answer("datePicker")).getLong("ts"))

        val area = """{"text":"西湖区","value":"330106"}"""
        play("""{"call":"cityPicker","data":{"arr":[{"text":"浙江省","value":"33","children":[{"text":"杭州市","value":"3301","children":[$area]}]}]}}""", """{"tapText":"确定"}""")
        // address_str joins the three texts, and each id is that level's value.
        assertEquals("""{"address_str":"浙江省杭州市西湖区","p_id":"33","c_id":"3301","a_id":"330106"}""", answer("cityPicker"))

        play("""{"call":"chooseNum","data":{"title":"维生素C","price":"29.90","step":"2","max_number":"5","sku_list":[]}}""")
        val num = page.front().first.decorView.findViewById<EditText>(R.id.et_num)!!
        // With max_number 5, two adds bring the field to 5.
        play("""{"tap":"btn_add"}""", """{"tap":"btn_add"}""")
        assertEquals("5", num.text.toString())
        play("""{"type":"et_num","text":"3"}""")
        // The field is read only after 1.2 s of real time and a settle. By then it holds 2, not
        // the typed 3, and btn_commit answers that value.
        Thread.sleep(1200)
        page.settle()
        assertEquals("2", num.text.toString())
        play("""{"tap":"btn_commit"}""")
        assertEquals("""{"num":"2"}""", answer("chooseNum"))
    }
}
