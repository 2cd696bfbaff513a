/*
 * Checks the page's feedback calls: the loading dialog, the toasts of svpss and svpse, an alert,
 * an action sheet and the notify dialog. After the two toast calls no loading dialog may still
 * show.
 */
package com.dorlavan.kelun.jobs

import android.widget.TextView
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.view.LoadingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class FeedbackTest : JobRun() {
    /**
     * The isShowing check tells a dialog still open from one shown earlier and since dismissed.
     */
    private fun loading() = ShadowDialog.getShownDialogs().any { it is LoadingDialog && it.isShowing }

    @Test
    fun toastsLoadingAlertSheetNotify() {
        start()
        play("""{"call":"svpShowLoading"}""")
        assertTrue(loading())
        play("""{"call":"svpss","data":{"title":"保存成功"}}""", """{"call":"svpse","data":{"title":"保存失败"}}""")
        assertTrue(page.printed.containsAll(listOf("toast: 保存成功", "toast: 保存失败")))
        assertFalse(loading())
        play("""{"call":"alert","data":{"title":"提示","content":"删除吗","cancelText":"不了"}}""")
        assertEquals("不了", page.front().first.decorView.findViewById<TextView>(R.id.btn_dialog_nag)!!.text.toString())
        play("""{"tap":"btn_dialog_positive"}""")
        // The positive button answers index 1.
        assertEquals("""{"index":1}""", answer("alert"))
        play("""{"call":"actionSheet","data":{"title":"图片","content":"","options":["拍照","相册"]}}""", """{"tapText":"相册"}""")
        assertEquals("""{"index":1}""", answer("actionSheet"))
        // Notify 102 must show no dialog; only the 101 call that follows prints one NotifyDialog,
        // showing its description.
        play("""{"call":"notify","data":{"notify":"102","notify_title":"静默"}}""")
        play("""{"call":"notify","data":{"notify":"101","notify_title":"通知","notify_desc":"到货了"}}""")
        assertEquals(1, page.printed.count { it == "dialog: NotifyDialog" })
        assertEquals("到货了", page.front().first.decorView.findViewById<TextView>(R.id.tv_dialog_message)!!.text.toString())
    }
}
