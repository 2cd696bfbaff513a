/*
 * A dismissable alert that shows a title and a message in a custom dialog_notify layout over a
 * transparent window background. It is closed by its positive button.
 */
package com.dorlavan.kelun.core.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dorlavan.kelun.R

class NotifyDialog(
        context: Context,
        val title: String = "",
        val content: String = "") : AlertDialog(context, R.style.Dialog_Default) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clearing the window background lets the inflated layout supply the visible frame.
        this.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_notify, null, false)
        window?.setContentView(contentView)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val titleView = contentView.findViewById<TextView>(R.id.tv_dialog_title)
        titleView.text = title
        val messageView = contentView.findViewById<TextView>(R.id.tv_dialog_message)
        messageView.text = content
        val sureBtn = contentView.findViewById<Button>(R.id.btn_dialog_positive)
        sureBtn.setOnClickListener(object : View.OnClickListener {
            private var lastClickTime: Long = 0

            override fun onClick(v: View?) {
                // Debounce: lastClickTime starts at 0, so the first click dismisses. A click 500
                // ms after a handled one is ignored, while one 900 ms later is handled.
                if (System.currentTimeMillis() - lastClickTime > 800) {
                    lastClickTime = System.currentTimeMillis()
                    dismiss()
                }
            }
        })
    }


}
