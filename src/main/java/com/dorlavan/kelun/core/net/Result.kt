/*
 * Result holds either a value or an error. safeApiCallWithCode turns any throwable into Error
 * without checking the response code, and onSuccess and onFailure chain callbacks.
 */
package com.dorlavan.kelun.core.net

sealed class Result<out T>(private val value: T?) {
    data class Success<out T>(val data: T) : Result<T>(data)
    data class Error(val exception: Throwable) : Result<Nothing>(null)

    override fun toString(): String =
        when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }

    /**
     * Returns null for Error, because Error passes null to the base class.
     */
    fun getOrNull(): T? = value
}

inline fun <T> Result<T>.onSuccess(action: (T) -> Unit): Result<T> {
    return try {
        if (this is Result.Success<T>) action(this.data)
        this
    } catch (e: Exception) {
        Result.Error(e)
    }
}

inline fun <T> Result<T>.onFailure(action: (Throwable) -> Unit): Result<T> {
    if (this is Result.Error) action(this.exception)
    return this
}

suspend fun <T> safeApiCallWithCode(call: suspend () -> BaseResponse<T>): Result<BaseResponse<T>> {
    return try {
        Result.Success(call())
    } catch (e: Throwable) {
        Result.Error(e)
    }
}
