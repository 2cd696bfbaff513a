package com.dorlavan.kelun.core.extension

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import com.dorlavan.kelun.core.utils.GlobalContextProvider

/**
 * The application context, kept in GlobalContextProvider; BaseApplication sets it first thing.
 */
val globalContext: Context
    @JvmName("globalContextValue")
    get() = GlobalContextProvider.globalContextProtected!!

fun getGlobalContext(): Context = globalContext

fun setGlobalContext(context: Context) {
    GlobalContextProvider.globalContextProtected = context
}

/**
 * The app's versionName, or null when the package can't be read.
 */
fun Context.getVersionName(): String? =
    runCatching { packageManager.getPackageInfo(packageName, 0).versionName }.getOrNull()

/**
 * This many dp in pixels.
 */
fun Number.getDp(): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), Resources.getSystem().displayMetrics)

val Int.dp: Float
    get() = getDp()
