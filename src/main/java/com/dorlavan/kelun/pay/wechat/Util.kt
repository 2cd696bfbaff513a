package com.dorlavan.kelun.pay.wechat

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL

object Util {

    /**
     * POSTs body to url, one byte per char (genProductArgs hands over its UTF-8 bytes as
     * ISO-8859-1 chars), and returns the response body, or null when the request fails or the
     * status is not 200.
     */
    fun httpPost(url: String, body: String): ByteArray? {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.doOutput = true
            connection.outputStream.use { it.write(body.toByteArray(Charsets.ISO_8859_1)) }
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                connection.inputStream.use { it.readBytes() }
            } else {
                Log.e("Util", "httpPost fail, status = " + connection.responseCode)
                null
            }
        } catch (e: Exception) {
            Log.e("Util", "httpPost exception, e = " + e.message)
            null
        } finally {
            connection?.disconnect()
        }
    }
}
