// Stand-in for Bigkoo's AlertView (Alert and ActionSheet styles), with only the members this app calls (stubs/).
package com.bigkoo.alertview

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/** Told which button closed the view: destructive buttons first, then the others, from 0; cancel is -1. */
fun interface OnItemClickListener {
    fun onItemClick(o: Any, position: Int)
}

/**
 * A dialog built in code: title, message, any added views, then the buttons. Alert centres it with
 * the buttons in a row; ActionSheet puts it at the bottom with the buttons in a column and cancel last.
 */
class AlertView(
    title: String?,
    msg: String?,
    cancel: String?,
    destructive: Array<String>?,
    others: Array<String>?,
    context: Context,
    style: Style,
    private val onItemClickListener: OnItemClickListener?
) {
    enum class Style { ActionSheet, Alert }

    private val dialog = Dialog(context)
    private val extViews = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val width: Int

    init {
        val dp = context.resources.displayMetrics.density
        val pad = (16 * dp).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        fun label(s: String, size: Float, color: Int) = TextView(context).apply {
            text = s
            textSize = size
            setTextColor(color)
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
        }
        if (!title.isNullOrEmpty()) root.addView(label(title, 18f, Color.BLACK))
        if (!msg.isNullOrEmpty()) root.addView(label(msg, 15f, Color.DKGRAY))
        root.addView(extViews)

        val buttons = LinearLayout(context).apply {
            orientation = if (style == Style.Alert) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        }
        val labels = (destructive ?: emptyArray()) + (others ?: emptyArray())
        val entries = labels.mapIndexed { i, s -> i to label(s, 16f, if (i < (destructive?.size ?: 0)) Color.RED else Color.BLUE) }
            .toMutableList()
        if (cancel != null) {
            val cancelView = -1 to label(cancel, 16f, Color.GRAY)
            if (style == Style.Alert) entries.add(0, cancelView) else entries.add(cancelView)
        }
        entries.forEach { (position, view) ->
            view.setOnClickListener { onItem(position) }
            buttons.addView(view, if (style == Style.Alert) LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            else LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        root.addView(buttons)

        dialog.setContentView(root)
        dialog.setOnCancelListener { onItemClickListener?.onItemClick(this, -1) }
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (style == Style.ActionSheet) setGravity(Gravity.BOTTOM)
        }
        width = if (style == Style.ActionSheet) ViewGroup.LayoutParams.MATCH_PARENT
        else (context.resources.displayMetrics.widthPixels * 0.8f).toInt()
    }

    private fun onItem(position: Int) {
        dialog.dismiss()
        onItemClickListener?.onItemClick(this, position)
    }

    fun addExtView(extView: View): AlertView {
        (extView.parent as? ViewGroup)?.removeView(extView)
        extViews.addView(extView)
        return this
    }

    /** false: neither the back key nor a touch outside closes it. */
    fun setCancelable(isCancelable: Boolean): AlertView {
        dialog.setCancelable(isCancelable)
        dialog.setCanceledOnTouchOutside(isCancelable)
        return this
    }

    fun show() {
        dialog.show()
        dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
