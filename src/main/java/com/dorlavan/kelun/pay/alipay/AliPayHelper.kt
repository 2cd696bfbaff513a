/*
 * Builds and signs an Alipay order string and runs PayTask.payV2 off the main thread. It then maps
 * resultStatus to a message for PayUtils.handlePayResult on the main thread.
 */
package com.dorlavan.kelun.pay.alipay

import android.app.Activity
import android.content.Context

import com.alipay.sdk.app.PayTask
import com.dorlavan.kelun.pay.PayConstants
import com.dorlavan.kelun.pay.PayUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object AliPayHelper {
    /**
     * Read once when this object loads, so later changes to PayConstants.RSA_PRIVATE are not seen.
     */
    private val RSA2_PRIVATE = PayConstants.RSA_PRIVATE
    private val RSA_PRIVATE = ""

    fun pay(context: Context, subject: String, body: String, price: String, orderNumber: String, timeExpress: String) {
        // The same flag goes to param building and signing, so both use one sign type.
        val rsa2 = RSA2_PRIVATE.length > 0
        val params = OrderInfoUtil.buildOrderParamMap(PayConstants.ALIPAY_APP_ID, rsa2, subject, body, price, orderNumber, timeExpress)
        val orderParam = OrderInfoUtil.buildOrderParam(params) //待签名订单信息拼接签名和签名类型，完整的支付请求参数
        val privateKey = if (rsa2) RSA2_PRIVATE else RSA_PRIVATE
        val sign = OrderInfoUtil.getSign(params, privateKey, rsa2) //对支付参数签名
        val orderInfo = "$orderParam&$sign"
        // Throws ClassCastException if context is not an Activity.
        val alipay = PayTask(context as Activity)

        GlobalScope.launch(Dispatchers.Main) {
            // GlobalScope.async runs on Dispatchers.Default, keeping the blocking payV2 call off
            // the main thread.
            val deferred = GlobalScope.async { alipay.payV2(orderInfo, true) }
            val resultMap = deferred.await()
            val resultContent = resultMap["result"]
            val resultStatus = resultMap["resultStatus"]
            // Any code other than 9000, 8000 or 6001, including a missing one, reports failure.
            when (resultStatus) {
                "9000" -> {
                    PayUtils.handlePayResult()
                }
                "8000" -> PayUtils.handlePayResult("支付结果确认中")
                "6001" -> PayUtils.handlePayResult("支付取消")
                else -> PayUtils.handlePayResult("支付失败")
            }
        }


    }
}
