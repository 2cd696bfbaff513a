// Stand-in for Bigkoo's Android-PickerView dialog: a bottom dialog built in code (stubs/).
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

/** A bottom dialog: cancel, title and confirm on top, then a row of wheels. Confirm calls [onConfirm] and closes it. */
abstract class BasePickerView(context: Context, lineSpacingMultiplier: Float) {

    protected val dialog = Dialog(context)
    private val titleView = TextView(context)
    protected val wheels = LinearLayout(context)

    init {
        val dp = context.resources.displayMetrics.density
        val pad = (16 * dp).toInt()
        fun button(text: String, onClick: (View) -> Unit) = TextView(context).apply {
            this.text = text
            textSize = 16f
            setTextColor(Color.BLUE)
            setPadding(pad, pad, pad, pad)
            setOnClickListener(onClick)
        }
        val bar = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(button("取消") { dialog.dismiss() })
            addView(titleView.apply {
                textSize = 17f
                setTextColor(Color.BLACK)
                gravity = Gravity.CENTER
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(button("确定") { onConfirm(it); dialog.dismiss() })
        }
        wheels.gravity = Gravity.CENTER
        // Three rows of about 40 dp each, spaced by the line spacing multiplier.
        wheels.minimumHeight = (3 * 40 * dp * lineSpacingMultiplier).toInt()
        dialog.setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(bar)
            addView(wheels)
        })
        dialog.window?.setGravity(Gravity.BOTTOM)
    }

    protected abstract fun onConfirm(v: View)

    /** Adds a wheel that takes an equal share of the row. */
    protected fun addWheel(context: Context): NumberPicker = NumberPicker(context).also {
        it.wrapSelectorWheel = false
        it.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        wheels.addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setTitleText(text: String?) {
        titleView.text = text
    }

    fun show() {
        dialog.show()
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
