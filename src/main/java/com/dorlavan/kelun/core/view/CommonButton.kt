package com.dorlavan.kelun.core.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.dorlavan.kelun.R

/**
 * The app's button: centred white text on a rounded primary-coloured shape, unless the shape
 * attributes say otherwise.
 */
class CommonButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ShapeTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        isClickable = true
        if (attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            setTextColor(Color.WHITE)
        }
    }

    override fun defaultSolidColor(): Int = ContextCompat.getColor(context, R.color.primary_c1)
}
