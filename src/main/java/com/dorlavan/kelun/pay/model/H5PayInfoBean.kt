/*
 * Immutable data holder for one H5 payment's type, fee, trade number and descriptions.
 */
package com.dorlavan.kelun.pay.model

data class H5PayInfoBean(
    val pay_type: Int,
    val total_fee: Int,
    val out_trade_no: String,
    val subject: String,
    val body: String
)
