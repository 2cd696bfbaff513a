/*
 * Turns an order JSON into an H5PayInfoBean for PayUtils.payFromH5 and keeps the caller's callback
 * so that a later dealPayResult call can hand it the result string.
 */
package com.dorlavan.kelun.core.utils

import android.app.Activity
import android.util.Log

import com.dorlavan.kelun.core.extension.getFloat
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.pay.PayUtils
import com.dorlavan.kelun.pay.model.H5PayInfoBean

import eu.amirs.JSON

object PayHelper {

    /**
     * This is one shared slot: each toPay call replaces it, so dealPayResult reaches only the most
     * recent caller's callback.
     */
    var payResult: (String) -> Unit = {}

    fun toPay(activity: Activity, type: Int, data: JSON?, payResult: (String) -> Unit) {
        // Null data returns before the callback is stored, so the previous callback stays in
        // place.
        if (data == null) return
        this.payResult = payResult
        try {
            // The price is multiplied by 100 and rounded to the nearest fen, so 12.5 becomes 1250
            // and 0.29 becomes 29.
            val order_amount = Math.round(data.getFloat("total_price") * 100).toInt()
            val order_no = data.getString("orderno")
            val title = data.getString("subject")
            val remark = data.getString("body")
            val payInfoBean = H5PayInfoBean(type, order_amount, order_no, title, remark)
            PayUtils.payFromH5(activity, payInfoBean)
        } catch (e: Exception) {
            // A missing or malformed field is only logged, and payFromH5 is then not called for
            // this order.
            Log.e("HybridHandler", e.message)
        }
    }

    fun dealPayResult(data: String) {
        payResult.invoke(data)
    }
}
