/*
 * Adds a token and a fixed version header to every outgoing request before it goes on down the
 * chain.
 */
package com.dorlavan.kelun.core.net

import com.dorlavan.kelun.core.extension.defaultMMKV
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.toJSONBean
import okhttp3.Interceptor
import okhttp3.Response

class HttpHeadersInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
            .newBuilder()
            .addHeader("token", getToken())
            .addHeader("version", "1.0")
            .build()
        return chain.proceed(request)
    }

    /**
     * On each request, reads the stored JSON under key "u" from the default MMKV store and returns
     * its token field.
     */
    private fun getToken(): String {
        val user = defaultMMKV.decodeString("u").toJSONBean()
        return user.getString("token")
    }
}
