/*
 * Shows short toasts centred on screen with a custom layout whose tv_msg view carries the message.
 * showSuccess uses the success layout, while showError and show use the normal layout. Each call
 * builds a fresh Toast from globalContext.
 */
package com.dorlavan.kelun.core.utils

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.globalContext

object ToastUtil {
    fun showSuccess(string: String?) {
        // 正确提示框
        val toast = Toast(globalContext)
        toast.setGravity(Gravity.CENTER, 0, 0)

        val view = LayoutInflater.from(globalContext).inflate(R.layout.toast_success, null)
        val tv = view.findViewById<View>(R.id.tv_msg) as TextView
        tv.text = string
        toast.view = view
        toast.duration = Toast.LENGTH_SHORT

        toast.show()
    }

    fun showError(string: String?) {
        // A null message shows nothing at all, unlike showSuccess, which still shows its layout.
        if (string != null) {
            // 错误提示框
            val toast = Toast(globalContext)
            toast.setGravity(Gravity.CENTER, 0, 0)

            val view = LayoutInflater.from(globalContext).inflate(R.layout.toast_normal, null)
            val tv = view.findViewById<View>(R.id.tv_msg) as TextView
            tv.text = string
            toast.view = view
            toast.duration = Toast.LENGTH_SHORT

            toast.show()
        }
    }

    //正常Toast
    fun show(string: String?) {
        // Delegates to showError, so it shares that layout and the null check.
        showError(string)
    }
}
