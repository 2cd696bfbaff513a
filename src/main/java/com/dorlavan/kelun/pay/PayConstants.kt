/*
 * Mutable WeChat and Alipay payment settings read by the pay helpers; set them before the first
 * payment, because AliPayHelper copies RSA_PRIVATE when it first loads.
 */
package com.dorlavan.kelun.pay

object PayConstants {
    /**
     * 微信开放平台申请到的app的ID
     */
    var WEIXIN_APP_ID: String = ""
    /**
     * 商户号
     */
    var WEIXIN_PARTNER_ID: String = ""
    /**
     * 官网设置的APIKEY
     */
    var WEIXIN_API_PARTNERKEY: String = ""

    /**
     * 微信回调地址
     */
    var WEIXIN_NOTIFYURL: String = ""

    /**
     * 支付宝
     */
    var ALIPAY_APP_ID = ""

    var SELLER=""
    /**
     * RSA2私钥
     */
    var RSA_PRIVATE=""


    var BACK_URL=""
}
