/*
 * A two-button confirm dialog built from dialog_alert. onCreate sets a transparent window
 * background, fills the title and message, and wires both buttons to report the choice through
 * onPositionCallback and then dismiss. Back press or an outside touch cancels the dialog without
 * calling the callback.
 */
package com.dorlavan.kelun.core.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dorlavan.kelun.R

/**
 * 风格通用两个按钮的Dialog
 * @param context
 * @param title [String]标题
 * @param content [String]提示内容
 * @param onPositionCallback [Unit]0表示 onNegative 1表示 onPositive
 */
class AlterDialog(context: Context,val title : String = "", val content: String = "", val onPositionCallback :(Int)-> Unit= {} ): AlertDialog(context, R.style.Dialog_Default) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.dialog_alert, null, false)
        window?.setContentView(contentView)

        setCancelable(true)
        setCanceledOnTouchOutside(true)


        // 标题
        val titleView: TextView = contentView.findViewById(R.id.tv_dialog_title)
        titleView.text = this.title
        // 内容
        val contentTextView: TextView = contentView.findViewById(R.id.tv_dialog_message)
        contentTextView.text = this.content
        // 确定（800ms 内防重复点击）
        val btPositive: Button = contentView.findViewById(R.id.btn_dialog_positive)
        // The timestamp starts at 0, so the first click always passes. If a click is accepted at
        // t=1000 ms, one at 1500 is dropped (500 ≤ 800) and one at 1801 passes. Each button keeps
        // its own timestamp, captured by its listener.
        var lastPositiveClickTime: Long = 0
        btPositive.setOnClickListener {
            if (System.currentTimeMillis() - lastPositiveClickTime > 800) {
                lastPositiveClickTime = System.currentTimeMillis()
                // The callback runs before dismiss, so the dialog is still showing while it runs.
                onPositionCallback(1)
                dismiss()

            }
        }



        // 取消（800ms 内防重复点击）
        val btNag: Button = contentView.findViewById(R.id.btn_dialog_nag)
        var lastNegativeClickTime: Long = 0
        btNag.setOnClickListener {
            if (System.currentTimeMillis() - lastNegativeClickTime > 800) {
                lastNegativeClickTime = System.currentTimeMillis()
                onPositionCallback(0)
                dismiss()
            }
        }







    }
}
