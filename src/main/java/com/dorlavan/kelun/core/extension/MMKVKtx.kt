/*
 * Opens two MMKV stores lazily on first access: the default store and one with its own ID.
 */
package com.dorlavan.kelun.core.extension

import com.tencent.mmkv.MMKV

val defaultMMKV: MMKV by lazy { MMKV.defaultMMKV() }
val userMMKV: MMKV by lazy { MMKV.mmkvWithID("userId") }
