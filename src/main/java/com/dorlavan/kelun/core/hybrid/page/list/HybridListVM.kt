/*
 * View model that loads a list from an api through HybridService and publishes progress in
 * loadStateOfList. It posts Loading when the call starts, Loaded with the data on success, and
 * LoadError with the exception on failure.
 */
package com.dorlavan.kelun.core.hybrid.page.list

import androidx.lifecycle.MutableLiveData
import com.dorlavan.kelun.core.arch.BaseViewModel
import com.dorlavan.kelun.core.net.HybridService
import com.dorlavan.kelun.core.net.LoadState
import com.dorlavan.kelun.core.net.Result
import kotlinx.coroutines.launch

class HybridListVM(private val service: HybridService) : BaseViewModel() {
    val loadStateOfList = MutableLiveData<LoadState>()

    fun getList(api: String, params: Any) = launch {
        var listResult = call(
            onStart = {
                loadStateOfList.postValue(LoadState.Loading)
            }
        ) {
            service.getList(api, params)
        }
        // A core.net Exception thrown inside this block is turned into an Error result, so the
        // check below reports it as LoadError.
        try {
            when (listResult) {
                is Result.Success -> {
                    val data = listResult.data
                    loadStateOfList.postValue(LoadState.Loaded(data))
                }
                else -> {
                }
            }
        } catch (e: com.dorlavan.kelun.core.net.Exception) {
            listResult = Result.Error(e)
        }
        if (listResult is Result.Error) {
            loadStateOfList.postValue(LoadState.LoadError(listResult.exception))
        }
    }

}
