package com.dorlavan.kelun.pay.alipay

import android.util.Base64
import android.util.Log
import org.json.JSONObject
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Builds and signs the order string of an Alipay app payment (alipay.trade.app.pay).
 */
object OrderInfoUtil {

    /**
     * The request's parameters; rsa2 picks the sign type RSA2 (SHA256withRSA) over RSA
     * (SHA1withRSA).
     */
    fun buildOrderParamMap(
        appId: String, rsa2: Boolean, subject: String, body: String, price: String,
        orderNumber: String, timeExpress: String
    ): Map<String, String> {
        val bizContent = JSONObject().apply {
            put("timeout_express", timeExpress)
            put("product_code", "QUICK_MSECURITY_PAY")
            put("total_amount", price)
            put("subject", subject)
            put("body", body)
            put("out_trade_no", orderNumber)
        }
        return hashMapOf(
            "app_id" to appId,
            "biz_content" to bizContent.toString(),
            "charset" to "utf-8",
            "method" to "alipay.trade.app.pay",
            "sign_type" to if (rsa2) "RSA2" else "RSA",
            "timestamp" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date()),
            "version" to "1.0"
        )
    }

    /**
     * key=value pairs with URL-encoded values, joined by '&'.
     */
    fun buildOrderParam(map: Map<String, String>): String =
        map.entries.joinToString("&") { "${it.key}=${encode(it.value)}" }

    /**
     * "sign=" and the URL-encoded signature of the key-sorted, unencoded key=value pairs, signed
     * with the base64 PKCS#8 private key. The signature is empty when the key can't sign.
     */
    fun getSign(map: Map<String, String>, rsaKey: String, rsa2: Boolean): String {
        val content = map.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        val sign = try {
            val keySpec = PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT))
            val privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec)
            val signature = Signature.getInstance(if (rsa2) "SHA256withRSA" else "SHA1withRSA")
            signature.initSign(privateKey)
            signature.update(content.toByteArray(Charsets.UTF_8))
            Base64.encodeToString(signature.sign(), Base64.NO_WRAP)
        } catch (e: Exception) {
            Log.e("OrderInfoUtil", "sign fail, e = " + e.message)
            ""
        }
        return "sign=" + encode(sign)
    }

    private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")
}
