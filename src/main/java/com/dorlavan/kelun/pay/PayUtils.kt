/*
 * Turns payment data from a web page into a PayInfoBean and sends it to the WeChat or Alipay
 * helper chosen by pay_type. Errors and outcomes go to PayHelper.dealPayResult through
 * handlePayResult.
 */
package com.dorlavan.kelun.pay

import android.app.Activity

import com.dorlavan.kelun.core.utils.PayHelper
import com.dorlavan.kelun.pay.alipay.AliPayHelper
import com.dorlavan.kelun.pay.model.H5PayInfoBean
import com.dorlavan.kelun.pay.wechat.WeiXinPayHelper

object PayUtils {
    data class PayInfoBean(
        var out_trade_no: String,
        var total_fee: String,// 单位分
        var time_expire: String,
        var body: String,
        var subject: String
    )

    fun payFromH5(activity: Activity, h5PayBean: H5PayInfoBean?) {
        /**
         * A null bean is reported as an error and no payment starts.
         */
        h5PayBean ?: return handlePayResult("支付信息错误")
        val bean =
            PayInfoBean(h5PayBean.out_trade_no, h5PayBean.total_fee.toString(), "60m", h5PayBean.body, h5PayBean.subject)
        //pay_type 后台定义的支付方式 103为支付宝,102为微信
        when (h5PayBean.pay_type) {
            // A pay_type other than 102 or 103 matches no branch, so nothing is paid or reported.
            102 -> payWeiXin(activity, bean)
            103 -> payAli(activity, bean)
        }
    }

    private fun payWeiXin(activity: Activity, info: PayInfoBean) {
        WeiXinPayHelper.pays(activity.applicationContext, info.body, info.out_trade_no, info.total_fee, info.time_expire)
    }

    private fun payAli(activity: Activity, info: PayInfoBean) {
        // Converts fen to yuan, so "1250" becomes 12.5; a non-numeric fee throws
        // NumberFormatException.
        val price = info.total_fee.toDouble() / 100
        AliPayHelper.pay(activity, info.subject, info.body, "" + price, info.out_trade_no, "30m")
    }


    fun handlePayResult(msg: String = "") {
        PayHelper.dealPayResult(msg)
    }

}
