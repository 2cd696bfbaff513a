package com.dorlavan.kelun.core.net

sealed class Result<out T>(private val value: T?) {
    data class Success<out T>(val data: T?) : Result<T?>(data)
    data class Error(val exception: Throwable) : Result<Nothing>(null)

    override fun toString(): String =
        when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }

    /**
     * Error always yields null; Success yields its data, which may itself be null.
     */
    fun getOrNull(): T? = value
}
