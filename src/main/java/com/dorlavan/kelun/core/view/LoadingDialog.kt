/*
 * A modal loading dialog made by a builder. Builder collects the message and cancel flags. create
 * inflates dialog_loading, fills or hides its tip text, and applies the flags to a dialog styled
 * with MyDialogStyle.
 */
package com.dorlavan.kelun.core.view

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dorlavan.kelun.R

class LoadingDialog : Dialog {
    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    class Builder(private val context: Context) {
        // By default the dialog cannot be dismissed by back or by an outside touch, and the
        // message row is shown.
        private var isCancelable = false
        private var isCancelOutside = false
        private var message: String? = null
        private var isShowMessage = true

        fun setMessage(message: String?): Builder {
            this.message = message
            return this
        }

        fun setShowMessage(isShowMessage: Boolean): Builder {
            this.isShowMessage = isShowMessage
            return this
        }

        fun setCancelable(isCancelable: Boolean): Builder {
            this.isCancelable = isCancelable
            return this
        }

        fun setCancelOutside(isCancelOutside: Boolean): Builder {
            this.isCancelOutside = isCancelOutside
            return this
        }

        fun create(): LoadingDialog {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
            val loadingDialog = LoadingDialog(context, R.style.MyDialogStyle)
            val textView = view.findViewById(R.id.tipTextView) as TextView
            // When the message is shown, a null message leaves the text empty while the view stays
            // visible. When it is hidden, the message is ignored.
            if (isShowMessage) {
                textView.text = message
            } else {
                textView.visibility = View.GONE
            }

            loadingDialog.setContentView(view)
            // Each call to create builds a new dialog from the builder's current values.
            loadingDialog.setCancelable(isCancelable)
            loadingDialog.setCanceledOnTouchOutside(isCancelOutside)
            return loadingDialog
        }
    }
}
