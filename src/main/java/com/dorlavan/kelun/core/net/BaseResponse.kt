/*
 * Wraps every server reply, and unwrap returns data only when code is "200", otherwise it throws.
 */
package com.dorlavan.kelun.core.net

open class BaseResponse<T>(val code: String, val data: T, val desc: String? = null) {
    val isSuccess get() = code == "200"

    fun unwrap(): T {
        if (!isSuccess) throw com.dorlavan.kelun.core.net.Exception(this)
        return data
    }
}
