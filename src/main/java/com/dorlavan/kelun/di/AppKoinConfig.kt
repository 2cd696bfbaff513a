/*
 * Collects the Koin modules the app loads into one list.
 */
package com.dorlavan.kelun.di

import com.dorlavan.kelun.core.hybrid.di.hybirdMoudle
import com.dorlavan.kelun.core.net.coreNetModule
import org.koin.core.module.Module

import java.util.ArrayList

/**
 * Built once, on first read.
 */
val appKoinConfig: ArrayList<Module> by lazy {

    arrayListOf(
        coreNetModule,
        hybirdMoudle

        )

}
