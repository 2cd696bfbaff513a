/*
 * Registers with Koin the HybridService interface class under a name, a singleton Retrofit
 * implementation of it, and the HybridListVM view model.
 */
package com.dorlavan.kelun.core.hybrid.di

import com.dorlavan.kelun.core.hybrid.page.list.HybridListVM
import com.dorlavan.kelun.core.net.HybridService
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

val hybirdMoudle = module {

    single(named("HybridService")) { HybridService::class.java }
    // Reads the class back by that name; the cast is needed because the named lookup is untyped.
    single {
        get<Retrofit>()
            .create(get(named("HybridService")) as Class<HybridService>)
    }

    viewModel { HybridListVM(get()) }
}
