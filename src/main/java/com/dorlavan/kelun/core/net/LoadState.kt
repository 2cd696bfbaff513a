/*
 * Models a load in one of three cases, and lets callers chain loadding, loaded and loadError, each
 * running its callback only when the state matches and returning the same state.
 */
package com.dorlavan.kelun.core.net

sealed class LoadState {

    fun loadding(callback: (Loading) -> Unit): LoadState = apply {
        if (this is Loading)
            callback(this)
    }

    fun loaded(callback: (Loaded) -> Unit): LoadState = apply {
        if (this is Loaded)
            callback(this)
    }

    fun loadError(callback: (LoadError) -> Unit): LoadState = apply {
        if (this is LoadError)
            callback(this)
    }

    object Loading : LoadState()
    /**
     * Without an argument, data holds a plain Any object, not null.
     */
    data class Loaded(private val data: Any? = Any()) : LoadState() {
        fun <T> data(): T? = data as? T
    }

    data class LoadError(val exception: Throwable? = null) : LoadState()
}
