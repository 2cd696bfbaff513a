/*
 * Groups integer result codes as compile-time constants so callers compare against names.
 */
package com.dorlavan.kelun.core.net

object ServerCodes {
    const val SUCCESS = 200
    const val ERROR_NULL_DATA = 50001
    const val TOKEN_EXPIRED = 401
    const val LOCAL_ERROR_CODE = 60001
}
