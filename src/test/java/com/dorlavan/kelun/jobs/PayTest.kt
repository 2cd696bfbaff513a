/*
 * Drives the pay dialog through JobRun's script player. A showPay call opens the dialog with the
 * order JSON, and taps then pick a pay way. Each outcome is read back as the "err" of the showPay
 * answers the page got. The first test runs cancel, the 扫码 row, the 支付宝 row, the 微信 row, hidePay
 * and an order with a blank order number as one sequence, so each check counts every answer
 * gathered so far. The second test opens the dialog directly and checks that it is rebuilt after
 * its activity is recreated.
 */
package com.dorlavan.kelun.jobs

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dorlavan.kelun.R
import com.dorlavan.kelun.activity.account.LoginActivity
import com.dorlavan.kelun.core.hybrid.page.BaseViewController
import com.dorlavan.kelun.pay.PayDialog
import eu.amirs.JSON
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class PayTest : JobRun() {
    /**
     * Three pay_ways that the taps find by their titles; the total_price 29.90 comes back later as
     * total_fee 2990 in the 微信 request.
     */
    private val order = """{"warning":"请尽快支付","button_str":"确认支付","total_price":"29.90","orderno":"P1001","subject":"维生素C","body":"订单P1001","pay_ways":[
        {"type":"102","title":"微信","image":{"url":""},"pay_config":{"wechat_appid":"wx1","wechat_mch_id":"m1","wechat_api_partnerkey":"k1","wechat_notifyurl":"n"}},
        {"type":"103","title":"支付宝","image":{"url":""},"pay_config":{"alipay_appid":"a1","alipay_seller":"s1","alipay_privatekey":"","alipay_notifyurl":"n"}},
        {"type":"104","title":"扫码","preorder_id":"P1001","image":{"url":""},"pay_config":{"pay_title":"请扫码支付","pay_btn_str":"已完成支付"}}]}"""

    /**
     * Keeps only the showPay answers, in arrival order, and reads err from each, so the expected
     * lists below grow as the test goes on.
     */
    private fun payAnswers() = page.answers.filter { it.first == "showPay" }.map { json(it.second).getString("err") }

    @Test
    fun cancelQrCodeAlipayWechatHide() {
        start()
        play("""{"call":"showPay","data":$order}""")
        assertTrue(page.printed.contains("dialog: PayDialog"))
        play("""{"tap":"cancel_action"}""")
        assertEquals(listOf("取消支付"), payAnswers())

        // Reopens the dialog and picks the 扫码 row; its btn_receive shows the cons_jh_pay panel in
        // the front window instead of answering at once.
        play("""{"call":"showPay","data":$order}""", """{"tapText":"扫码"}""", """{"tap":"btn_receive"}""")
        val window = page.front().first.decorView
        assertEquals(View.VISIBLE, window.findViewById<View>(R.id.cons_jh_pay)!!.visibility)
        // Closing that panel answers 支付失败, and the check after it shows a /order/pay/status
        // request was made on the way.
        play("""{"tap":"btn_close_jh"}""")
        assertEquals(listOf("取消支付", "支付失败"), payAnswers())
        assertTrue(backend.requests.any { it.path == "/order/pay/status" })

        play("""{"tapText":"支付宝"}""", """{"tap":"btn_receive"}""")
        assertEquals(listOf("取消支付", "支付失败", "支付取消"), payAnswers())

        play("""{"tapText":"微信"}""", """{"tap":"btn_receive"}""")
        // 29.90 × 100 = 2990, so the price goes into the request body in hundredths.
        assertTrue(backend.requests.any { it.path == "/pay/unifiedorder" && "<total_fee>2990</total_fee>" in it.body })
        // Still three answers: the 微信 pay through the backend adds no showPay answer here.
        assertEquals(3, payAnswers().size)

        play("""{"call":"hidePay"}""")
        assertTrue(page.front().second != "PayDialog")
        // The same order with orderno blanked; the 微信 path then answers 支付失败, the fourth answer.
        val noOrderNo = order.replace("\"orderno\":\"P1001\"", "\"orderno\":\"\"")
        play("""{"call":"showPay","data":$noOrderNo}""", """{"tapText":"微信"}""", """{"tap":"btn_receive"}""")
        assertEquals(listOf("取消支付", "支付失败", "支付取消", "支付失败"), payAnswers())
    }

    @Test
    fun payDialogComesBackAfterARestart() {
        // A real activity is needed as host, since PayDialog.show takes no activity and is later
        // found in this activity's fragment manager under the tag "pay".
        val screen = Robolectric.buildActivity(LoginActivity::class.java,
            Intent().putExtra(BaseViewController.KEY_OF_INTENT_OPTIONS, """{"page":"denglu"}""")).setup()
        PayDialog.show(JSON(order)) {}
        page.settle()
        // recreate() destroys and rebuilds the activity; tv_desc still showing the order's warning
        // shows the dialog rebuilt its content after the restart.
        val dialog = screen.recreate().get().supportFragmentManager.findFragmentByTag("pay") as PayDialog
        page.settle()
        assertEquals("请尽快支付", dialog.dialog!!.findViewById<TextView>(R.id.tv_desc)!!.text.toString())
    }
}
