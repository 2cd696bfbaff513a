/*
 * Module-internal holder for a global Context, null until assigned.
 */
package com.dorlavan.kelun.core.utils

import android.content.Context

/**
 * desc: 用于提供全局Context实例中转
 */
object GlobalContextProvider {
    internal var globalContextProtected: Context? = null
}
