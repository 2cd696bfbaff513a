// Stand-in for Alipay's PayTask, a billing stand-in: no Alipay app is reached and every order comes
// back unpaid, as a payment the user cancelled (stubs/).
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {

    /**
     * Answers the status map of an unpaid order.
     */
    fun payV2(orderInfo: String, showPayLoading: Boolean): Map<String, String> {
        return mapOf("resultStatus" to "6001", "result" to "", "memo" to "unpaid")
    }
}
