/*
 * Registers Koin singletons that build the shared HTTP stack: one Gson instance, the two
 * interceptors, an OkHttpClient that uses them, and a Retrofit instance that resolves that client
 * and Gson from this same module.
 */
package com.dorlavan.kelun.core.net

import com.google.gson.GsonBuilder
import com.dorlavan.kelun.core.net.NetConfig.BASE_URL
import com.dorlavan.kelun.core.net.NetConfig.HTTP_TIME_OUT
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val coreNetModule = module {
    //声明Gson
    single {
        GsonBuilder().create()
    }

    //声明拦截器
    single {
        HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
            // Body-level logging prints full payloads, but the value of the token header is
            // masked.
            redactHeader("token")
        }
    }

    single {
        HttpHeadersInterceptor()
    }

    //声明网络请求客户端
    single {
        // The header interceptor is added before the logging one, so logged requests already carry
        // the added headers, and every timeout is HTTP_TIME_OUT seconds.
        OkHttpClient.Builder()
            .addInterceptor(get<HttpHeadersInterceptor>())
            .addInterceptor(get<HttpLoggingInterceptor>())
            .callTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS)
            .connectTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS)
            .build()
    }
    
    //声明网络请求
    single {
        Retrofit.Builder()
            .client(get<OkHttpClient>())
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(get()))
            .build()
    }
}
