/*
 * Shows a message by delegating to ToastUtil.show.
 */
package com.dorlavan.kelun.core.extension

import com.dorlavan.kelun.core.utils.ToastUtil

/**
 * 显示 Toast
 */
fun toast(message: String) {
    ToastUtil.show(message)
}
