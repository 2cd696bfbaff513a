package com.dorlavan.kelun.core.net

sealed class Result<out T> {
    data class Success<T>(val data: T) : Result<T>()
    data class Error(val exception: kotlin.Throwable) : Result<Nothing>()
}

/**
 * An exception thrown by action is returned as an Error; an Error receiver passes through
 * unchanged.
 */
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

/**
 * Catches Throwable, so failures never escape and arrive as Result.Error.
 */
suspend fun <T> safeApiCallWithCode(call: suspend () -> BaseResponse<T>): Result<BaseResponse<T>> {
    return try {
        Result.Success(call())
    } catch (e: Throwable) {
        Result.Error(e)
    }
}
