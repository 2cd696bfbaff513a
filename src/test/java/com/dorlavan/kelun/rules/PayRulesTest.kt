/*
 * Checks three payment rules. The first is the amount in fen sent to the WeChat unified-order
 * endpoint. The second is an Alipay order signature, verified against a freshly generated RSA key.
 * The third is the WeChat request signature and its XML parsing. Only the first goes through the
 * backend; the other two call the signing helpers directly and rebuild the expected value by hand.
 */
package com.dorlavan.kelun.rules

import android.app.Activity
import com.dorlavan.kelun.core.utils.PayHelper
import com.dorlavan.kelun.pay.PayConstants
import com.dorlavan.kelun.pay.alipay.OrderInfoUtil
import com.dorlavan.kelun.pay.wechat.WeiXinPayHelper
import eu.amirs.JSON
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.net.URLDecoder
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.Signature
import java.util.Base64

class PayRulesTest : RuleRun() {
    @Test
    fun amountInFenIsTheNearestFen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PayHelper.toPay(activity, 102, JSON("""{"total_price":"0.29","orderno":"F29","subject":"s","body":"b"}""")) {}
        page.settle()
        val order = backend.requests.last { it.path == "/pay/unifiedorder" }.body
        // 0.29 times 100 in double arithmetic is 28.999999999999996, so truncating would give 28.
        // The expected 29 is the nearest fen.
        assertEquals("29", order.substringAfter("<total_fee>").substringBefore("<"))
    }

    @Test
    fun alipaySignVerifiesWithThePublicKey() {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
        // keys.private.encoded is the PKCS#8 form of the key, Base64-encoded here to match how
        // getSign takes it.
        val privateKey = Base64.getEncoder().encodeToString(keys.private.encoded)
        val params = OrderInfoUtil.buildOrderParamMap("app1", true, "维生素C", "订单", "0.29", "F29", "30m")
        // The signed content is every parameter sorted by key and joined as key=value with &,
        // without URL encoding.
        val content = params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        for ((rsa2, algorithm) in listOf(true to "SHA256withRSA", false to "SHA1withRSA")) {
            // getSign returns sign= followed by a URL-encoded Base64 value. Stripping the prefix
            // and decoding leaves the Base64 signature, which is checked with SHA256withRSA when
            // rsa2 is true and with SHA1withRSA otherwise.
            val sign = URLDecoder.decode(OrderInfoUtil.getSign(params, privateKey, rsa2).removePrefix("sign="), "UTF-8")
            val verifier = Signature.getInstance(algorithm).apply { initVerify(keys.public); update(content.toByteArray()) }
            assertTrue(algorithm, verifier.verify(Base64.getDecoder().decode(sign)))
        }
    }

    @Test
    fun wechatSignIsMd5OfSortedParamsAndKey() {
        // These are shared static settings. The key k1 set here is the one appended to the signed
        // string below.
        PayConstants.WEIXIN_APP_ID = "wx1"
        PayConstants.WEIXIN_PARTNER_ID = "m1"
        PayConstants.WEIXIN_API_PARTNERKEY = "k1"
        PayConstants.WEIXIN_NOTIFYURL = "http://n"
        val args = WeiXinPayHelper.genProductArgs("维生素C", "F29", "29", "60m")!!
        // Re-encoding through ISO-8859-1 and decoding as UTF-8 turns the returned text back into
        // 维生素C, so the args hold UTF-8 bytes one per char.
        val fields = WeiXinPayHelper.decodeXml(String(args.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8))!!
        val signed = fields.filterKeys { it != "sign" }.toSortedMap().entries.joinToString("&", postfix = "&key=k1") { "${it.key}=${it.value}" }
        // Uppercase hex MD5 of the sorted fields plus &key=k1, with sign itself left out of the
        // input.
        val md5 = MessageDigest.getInstance("MD5").digest(signed.toByteArray()).joinToString("") { "%02X".format(it) }
        assertEquals(listOf(md5, "维生素C", "29"), listOf(fields["sign"], fields["body"], fields["total_fee"]))
        // The CDATA wrappers are dropped, leaving plain values in the map.
        val reply = WeiXinPayHelper.decodeXml("<xml><return_code><![CDATA[SUCCESS]]></return_code><prepay_id><![CDATA[wx2]]></prepay_id></xml>")
        assertEquals(mapOf("return_code" to "SUCCESS", "prepay_id" to "wx2"), reply)
    }
}
