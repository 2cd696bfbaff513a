package com.dorlavan.kelun.core.net

object NetConfig {
    /**
     * In seconds; applied to the call, connect, read and write timeouts.
     */
    const val HTTP_TIME_OUT = 60L
    const val BASE_URL = "https://api.backend.example"
}
