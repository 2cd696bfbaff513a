/*
 * Places an app payment through the WeChat open SDK. pays creates and registers the API handle,
 * then getOrder runs a background task: genProductArgs builds a signed XML order, the task posts
 * it, and decodeXml parses the XML reply into a map. Back on the main thread, a reply whose
 * return_code and result_code are both SUCCESS goes to toPay, which builds and signs a PayReq and
 * sends it through the handle. Any other reply goes to PayUtils.handlePayResult. The api field is
 * the only shared state: pays sets it and toPay reads it, so toPay must run after pays.
 */
package com.dorlavan.kelun.pay.wechat

import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import android.util.Xml
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.dorlavan.kelun.pay.PayConstants
import com.dorlavan.kelun.pay.PayUtils
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader
import java.nio.charset.StandardCharsets
import java.util.HashMap
import java.util.LinkedList
import java.util.Random

object WeiXinPayHelper {
    /**
     * Replaced on every pays call. toPay reads it with safe calls, so if pays never ran, the
     * request is silently not sent.
     */
    private var api: IWXAPI? = null

    /**
     * price is passed unchanged as the total_fee text of the order.
     */
    fun pays(
        context: Context,
        body: String, out_trade_no: String, price: String, time_expire: String
    ) {
        api = WXAPIFactory.createWXAPI(context, null)
        api?.registerApp(PayConstants.WEIXIN_APP_ID)
        getOrder(
           body,
            out_trade_no,
            price,
            time_expire
        )
    }

    private fun getOrder(body: String, out_trade_no: String, price: String, time_expire: String) {
        // doInBackground does the network call and parsing off the main thread. onPostExecute runs
        // on the main thread, where toPay sends the SDK request.
        val task = object : AsyncTask<Void, Void, Map<String, String>>() {
            override fun doInBackground(vararg params: Void?): Map<String, String>? {
                // The system property kelun.wx_unifiedorder_url, when set, replaces the default
                // order endpoint.
                val url =
                    String.format(System.getProperty("kelun.wx_unifiedorder_url", "https://api.mch.weixin.qq.com/pay/unifiedorder"))
                val strContent = genProductArgs(body, out_trade_no, price, time_expire)
                Log.e("orion1", strContent)
                val bytes = Util.httpPost(url, strContent!!)

                // If no bytes come back, the task returns null, which onPostExecute treats as a
                // failure.
                if (bytes != null) {
                    val content = String(bytes, Charsets.UTF_8)
                    Log.e("orion2", content)
                    // decodeXml returns null on a parse error, which also leads to the failure
                    // path.
                    return decodeXml(content)
                }

                return null
            }

            override fun onPostExecute(result: Map<String, String>?) {
                super.onPostExecute(result)
                // A missing code key reads as null and fails the comparison.
                if (result != null && result["return_code"] == "SUCCESS" && result["result_code"] == "SUCCESS") {
                    toPay(result)
                } else {
                    PayUtils.handlePayResult("支付失败")
                }
            }
        }
        task.execute()
    }

    /**
     * Takes prepay_id and nonce_str from the order reply and uses a fresh timestamp in seconds.
     * genSign joins pairs in list order without sorting, so the six fields are listed in ascending
     * key order: appid, noncestr, package, partnerid, prepayid, timestamp.
     */
    internal fun toPay(maps: Map<String, String>) {
        val req = PayReq()
        req.appId = PayConstants.WEIXIN_APP_ID
        req.partnerId = PayConstants.WEIXIN_PARTNER_ID
        req.prepayId = maps["prepay_id"]
        req.packageValue = "Sign=WXPay"
        req.nonceStr = maps["nonce_str"]
        req.timeStamp = genTimeStamp().toString()
        val signParams = LinkedList<NameValuePair>()
        signParams.add(BasicNameValuePair("appid", req.appId))
        signParams.add(BasicNameValuePair("noncestr", req.nonceStr))
        signParams.add(BasicNameValuePair("package", req.packageValue))
        signParams.add(BasicNameValuePair("partnerid", req.partnerId))
        signParams.add(BasicNameValuePair("prepayid", req.prepayId))
        signParams.add(BasicNameValuePair("timestamp", req.timeStamp))
        req.sign = genSign(signParams)
        api?.registerApp(PayConstants.WEIXIN_APP_ID)
        api?.sendReq(req)
    }

    /**
     * Returns the MD5 digest of a random integer from 0 to 9999, so only 10000 distinct nonces
     * exist.
     */
    private fun genNonceStr(): String {
        val random = Random()
        return MD5.getMessageDigest(random.nextInt(10000).toString().toByteArray(Charsets.UTF_8))
    }

    private fun genTimeStamp(): Long {
        // Integer division truncates to whole seconds; for example, 12345678 ms becomes 12345.
        return System.currentTimeMillis() / 1000
    }

    /**
     * Builds the order parameters in ascending key order and signs them. The sign pair is appended
     * only after signing, so it is not part of its own signature. Any exception is logged and
     * yields null.
     */
    internal fun genProductArgs(
        body: String, out_trade_no: String, price: String, time_expire: String
    ): String? {
        val xml = StringBuffer()
        try {
            val nonceStr = genNonceStr()
            xml.append("</xml>")
            val params = LinkedList<NameValuePair>()
            params.add(BasicNameValuePair("appid", PayConstants.WEIXIN_APP_ID))
            params.add(BasicNameValuePair("body", body))
            params.add(BasicNameValuePair("input_charset", "UTF-8"))
            params.add(BasicNameValuePair("mch_id", PayConstants.WEIXIN_PARTNER_ID))
            params.add(BasicNameValuePair("nonce_str", nonceStr))
            params.add(BasicNameValuePair("notify_url", PayConstants.WEIXIN_NOTIFYURL))
            params.add(BasicNameValuePair("out_trade_no", out_trade_no))
            params.add(BasicNameValuePair("spbill_create_ip", "8.8.8.8"))
            params.add(BasicNameValuePair("total_fee", price))
            params.add(BasicNameValuePair("trade_type", "APP"))
            val sign = genSign(params)
            params.add(BasicNameValuePair("sign", sign))
            val requestXml = toXml(params)
            // Each char of the returned string holds one UTF-8 byte. For example, a three-byte
            // Chinese character becomes three chars.
            val utf8Bytes = requestXml.toByteArray(Charsets.UTF_8)
            return String(utf8Bytes, StandardCharsets.ISO_8859_1)
        } catch (e: Exception) {
            Log.e("SA", "genProductArgs fail, ex = " + e.message)
            return null
        }

    }

    /**
     * Produces "name=value&…&key=<partner key>" and hashes it. For example, pairs (appid, A) and
     * (body, B) give "appid=A&body=B&key=K". Empty values are still included.
     */
    private fun genSign(params: List<NameValuePair>): String {
        val builder = StringBuilder()
        for (i in 0 until params.size) {
            builder.append(params[i].name)
            builder.append('=')
            builder.append(params[i].value)
            builder.append('&')
        }
        builder.append("key=")
        builder.append(PayConstants.WEIXIN_API_PARTNERKEY)

        val signSource = builder.toString()
        val appSign = MD5.getMessageDigest(signSource.toByteArray(Charsets.UTF_8)).uppercase()
        Log.e("orion3", appSign)
        return appSign
    }

    /**
     * Values are HTML-escaped but names are not. For example, body "a&b" becomes
     * <body>a&amp;b</body>.
     */
    private fun toXml(params: List<NameValuePair>): String {
        val builder = StringBuilder()
        builder.append("<xml>")
        for (i in 0 until params.size) {
            builder.append("<" + params[i].name + ">")
            builder.append(TextUtils.htmlEncode(params[i].value))
            builder.append("</" + params[i].name + ">")
        }
        builder.append("</xml>")
        return builder.toString()
    }

    /**
     * Flattens the root's child elements into a name-to-text map and skips the root named xml. A
     * repeated tag keeps its last text. Any parse exception returns null.
     */
    fun decodeXml(content: String): Map<String, String>? {

        try {
            val xml = HashMap<String, String>()
            val parser = Xml.newPullParser()
            parser.setInput(StringReader(content))
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {

                val nodeName = parser.name
                when (event) {
                    XmlPullParser.START_TAG -> if ("xml" != nodeName) {
                        // nextText leaves the parser on the END_TAG, which the following next()
                        // call moves past.
                        xml.put(nodeName, parser.nextText())
                    }
                }
                event = parser.next()
            }
            return xml
        } catch (e: Exception) {
            Log.e("orion6", e.toString())
        }
        return null
    }
}
