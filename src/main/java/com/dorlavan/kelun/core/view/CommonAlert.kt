/*
 * A dialog configured through a Builder lambda. The companion show functions apply the lambda to a
 * fresh Builder, construct the dialog and show it, and onCreate then reads the builder to fill the
 * title, message and button labels. Click, show and dismiss callbacks are stored in fields, and
 * each button falls back to dismiss only when no handler is set. The dismiss and show listeners
 * clear their stored callbacks after firing once.
 */
package com.dorlavan.kelun.core.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.dorlavan.kelun.R

/**
 * 类似 AlertDialog，点击按钮时默认会 dismiss()
 */
class CommonAlert internal constructor(
        context: Context,
        private val builder: Builder
) : AlertDialog(context, R.style.Dialog_Default) {

    var positiveClick: ((CommonAlert) -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null

    var negativeClick: ((CommonAlert) -> Unit)? = null
    private var onShow: (() -> Unit)? = null

    /**
     * let returns its last value, this, so the call can be chained. The handler is read at click
     * time, so setting it after show still takes effect.
     */
    fun onNegativeButtonClick(negativeClick: (CommonAlert) -> Unit) = let {
        it.negativeClick = negativeClick
        this
    }

    fun onPositiveButtonClick(positiveClick: (CommonAlert) -> Unit) = let {
        it.positiveClick = positiveClick
        this
    }

    fun onDismiss(onDismiss: () -> Unit) {
        this.onDismiss = onDismiss
    }

    fun onShow(onShow: () -> Unit) {
        this.onShow = onShow
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_common_alert, null, false)
        window?.setContentView(contentView)

        setCancelable(builder.isCancelable)
        setCanceledOnTouchOutside(builder.isCanceledOnTouchOutside)

        // 标题
        contentView.findViewById<TextView>(R.id.tv_dialog_title).apply {
            text = builder.title
            // A blank title, including the default empty one, hides the title view.
            visibility = if (builder.title.isNotBlank()) View.VISIBLE else View.GONE
        }
        // 内容
        contentView.findViewById<TextView>(R.id.tv_dialog_message).apply {
            text = builder.message
        }
        // 否定
        if (builder.negativeText.isNotEmpty()) {
            contentView.findViewById<Button>(R.id.btn_dialog_negative).apply {
                text = builder.negativeText
                visibility = View.VISIBLE

                var lastClickTime: Long = 0
                setOnClickListener {
                    if (System.currentTimeMillis() - lastClickTime > 800) {
                        lastClickTime = System.currentTimeMillis()
                        // invoke returns Unit, never null, so dismiss runs only when no handler is
                        // set. A handler that is set must dismiss the dialog itself.
                        negativeClick?.invoke(this@CommonAlert) ?: dismiss()
                    }
                }
            }
        }
        // 积极
        contentView.findViewById<Button>(R.id.btn_dialog_positive).apply {
            text = builder.positiveText
            visibility = View.VISIBLE

            var lastClickTime: Long = 0
            setOnClickListener {
                if (System.currentTimeMillis() - lastClickTime > 800) {
                    lastClickTime = System.currentTimeMillis()
                    positiveClick?.invoke(this@CommonAlert) ?: dismiss()
                }
            }
        }

        // Clearing the callbacks and then the listener itself makes onDismiss fire once and drops
        // the references held by the handlers.
        setOnDismissListener {
            onDismiss?.invoke()
            onDismiss = null
            positiveClick = null
            negativeClick = null
            setOnDismissListener(null)
        }

        setOnShowListener {
            onShow?.invoke()
            onShow = null
            setOnShowListener(null)
        }
    }

    internal fun showInternal(): CommonAlert {
        show()
        return this
    }

    class Builder {
        var title: CharSequence = ""
        var message: CharSequence = ""
        var positiveText: CharSequence = "确定"
        var negativeText: CharSequence = ""

        var isCancelable = true
        var isCanceledOnTouchOutside = true
    }

    companion object {
        fun show(context: Context, builder: Builder.() -> Unit): CommonAlert {
            return CommonAlert(context, Builder().apply(builder)).showInternal()
        }

        fun show(fragment: Fragment, builder: Builder.() -> Unit): CommonAlert? {
            // Returns null without showing anything when the fragment has no activity.
            return fragment.activity?.let {
                show(it, builder)
            }
        }
    }
}
