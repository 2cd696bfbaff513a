/*
 * Logs at error or info level under a fixed or given tag and skips null messages; the tagged form
 * also skips empty ones.
 */
package com.dorlavan.kelun.core.extension

import android.text.TextUtils
import android.util.Log

fun Any.log(str: String?) {
    if (str != null) Log.e("kelun", str)
}

fun Any.log(tag: String, str: String?) {
    if (!TextUtils.isEmpty(str)) Log.e(tag, str)
}

fun Any.logi(str:String?){
        if (str != null) Log.i("kelun", str)
}
