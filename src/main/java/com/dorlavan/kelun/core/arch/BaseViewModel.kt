/*
 * Base ViewModel that is its own coroutine scope on the main dispatcher, tied to one root Job that
 * onCleared cancels, so coroutines launched from subclasses stop when the ViewModel is cleared.
 * call and callWithCode run a suspending request and turn failures into Result.Error. They rethrow
 * CancellationException so cancellation still propagates.
 */
package com.dorlavan.kelun.core.arch

import androidx.lifecycle.ViewModel
import com.dorlavan.kelun.core.net.BaseResponse
import com.dorlavan.kelun.core.net.Result
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

abstract class BaseViewModel : ViewModel(), CoroutineScope {
    private val rootJob = Job()
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + rootJob


    override fun onCleared() {
        rootJob.cancel()
        super.onCleared()
    }


    suspend fun <T> call(onStart: (() -> Unit)? = null,
                         function: suspend () -> BaseResponse<T>): Result<T> {
        return try {
            onStart?.invoke()
            // Anything thrown by onStart, the request or unwrap becomes Result.Error; catching
            // Throwable includes Errors.
            Result.Success(function().unwrap())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.Error(e)
        }
    }

    /**
     * Returns the whole BaseResponse, leaving code checks to the caller; only Exceptions are
     * turned into Result.Error here.
     */
    suspend fun <T> callWithCode(onStart: (() -> Unit)? = null,
                                 function: suspend () -> BaseResponse<T>): Result<BaseResponse<T>> {
        return try {
            onStart?.invoke()
            Result.Success(function())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.Error(e)
        }
    }
}
