/*
 * BASE_URL rereads a system property on each access and falls back to a default.
 */
package com.dorlavan.kelun.core.net

object NetConfig {
    const val HTTP_TIME_OUT = 60L
    val BASE_URL get() = System.getProperty("kelun.base_url", "https://api.backend.example")
}
