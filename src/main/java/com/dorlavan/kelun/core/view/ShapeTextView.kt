package com.dorlavan.kelun.core.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dorlavan.kelun.R

/**
 * TextView on a rounded background of one solid colour with an optional stroke, set by the shape*
 * attributes or in code. A view with a background of its own and no shape attribute keeps it.
 */
open class ShapeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val shape = GradientDrawable()
    private var strokeWidth = 0
    private var strokeColor = Color.TRANSPARENT

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextView, defStyleAttr, 0)
        val hasShape = a.indexCount > 0
        shape.setColor(a.getColor(R.styleable.ShapeTextView_shapeSolidColor, defaultSolidColor()))
        shape.cornerRadius = a.getDimension(
            R.styleable.ShapeTextView_shapeCornersRadius, 4 * resources.displayMetrics.density
        )
        strokeWidth = a.getDimensionPixelSize(
            R.styleable.ShapeTextView_shapeStrokeWidth, Math.round(resources.displayMetrics.density)
        )
        strokeColor = a.getColor(R.styleable.ShapeTextView_shapeStrokeColor, Color.TRANSPARENT)
        a.recycle()
        shape.setStroke(strokeWidth, strokeColor)
        if (hasShape || background == null) {
            background = shape
        }
    }

    protected open fun defaultSolidColor(): Int = Color.TRANSPARENT

    fun setShapeSolidColor(color: Int) {
        shape.setColor(color)
        background = shape
    }

    fun setStrokeColor(color: Int) {
        strokeColor = color
        shape.setStroke(strokeWidth, strokeColor)
        background = shape
    }
}
