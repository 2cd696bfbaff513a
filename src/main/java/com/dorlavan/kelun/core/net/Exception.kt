/*
 * Carries a failed BaseResponse, with desc as its message or a fixed fallback when desc is null or
 * empty.
 */
package com.dorlavan.kelun.core.net

class Exception(private val response: BaseResponse<*>) : RuntimeException(
    if (response.desc.isNullOrEmpty()) "未知错误" else response.desc
)
