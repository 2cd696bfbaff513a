/*
 * Wraps three modal dialogs behind one object: a two-button confirm dialog, an action sheet of
 * options and a quantity-entry alert. Each method builds its dialog, routes clicks to the caller's
 * lambdas and shows it, so callers see only click positions or entered text.
 */
package com.dorlavan.kelun.core.utils

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import com.bigkoo.alertview.AlertView
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.arch.BaseActivity
import com.dorlavan.kelun.core.extension.hideKeyboard
import com.dorlavan.kelun.core.view.AlterDialog

object AlertDialogUtil {

    fun showAlert(
        context: Context,
        title: String = "提示",
        content: String,
        cancelText: String = "取消",
        sureText: String = "确认",
        onCancelClick: () -> Unit = { },
        onSureClick: () -> Unit = { },
        onPositionCallback: (p: Int) -> Unit = { }
    ) {
        if (cancelText.isEmpty()) {
        }
        AlterDialog(context, title, content, {
            // Position 1 counts as the sure button and any other value as cancel; the raw position
            // is then forwarded as well, so it=1 runs onSureClick and then onPositionCallback(1).
            if (it == 1) onSureClick() else onCancelClick()
            onPositionCallback(it)
        }).apply {
            // Button labels are set after show(), and an id that isn't found is skipped by the
            // safe call.
            show()
            findViewById<Button>(R.id.btn_dialog_nag)?.text = cancelText
            findViewById<Button>(R.id.btn_dialog_positive)?.text = sureText
        }
    }

    fun showBottomSheet(
        context: Context,
        title: String = "提示",
        content: String,
        cancelText: String = "取消",
        options: Array<String>,
        onPositionCallback: (p: Int) -> Unit = { },
    ) {
        val alertView = AlertView(title, content, cancelText, null, options, context, AlertView.Style.ActionSheet) { o, position ->
            if (position != -1) onPositionCallback(position)
        }
        // Touching outside the sheet does not dismiss it.
        alertView.setCancelable(false)
        alertView.show()
    }

    fun showChooseNumDialog(
        context: Context,
        onNumCallback: (num: String) -> Unit = { }
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_choose_num, null)
        val alert: AlertView = AlertView("购买数量", null, "取消", arrayOf("确定"), null, context, AlertView.Style.Alert
        ) { o, position ->
            hideKeyboard(BaseActivity.getCurrentActivity())
            // Position 0 is the single confirm button; the text is passed on unparsed and may be
            // empty.
            if (position == 0) {
                val tv = view.findViewById<EditText>(R.id.tv_num)
                onNumCallback(tv.text.toString())
            }
        }
        alert.setCancelable(false)
        alert.addExtView(view)
        alert.show()
    }
}
