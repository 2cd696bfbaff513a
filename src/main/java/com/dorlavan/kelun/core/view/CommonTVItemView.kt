/*
 * A title and content row that inflates its layout into itself and applies title, content,
 * visibility and color from XML attributes in init. Each setter returns this so calls can be
 * chained.
 */
package com.dorlavan.kelun.core.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorlavan.kelun.R

class CommonTVItemView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {
    /**
     * Initialized at its declaration, which Kotlin runs before the init block below, so the
     * setters called there already have the inflated views.
     */
    private val commonItemView: View = LayoutInflater.from(context).inflate(R.layout.common_tv_item, this, true)

    init {
        val array: TypedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CommonTVItemView)
        setTitle(array.getString(R.styleable.CommonTVItemView_title))
        setContent(array.getString(R.styleable.CommonTVItemView_content))
        // The content is hidden unless contentVisible is set to true in XML.
        setContentVisible(array.getBoolean(R.styleable.CommonTVItemView_contentVisible, false))
        // Falls back to the font_666 color resource when contentColor is absent.
        setContentColor(array.getColor(R.styleable.CommonTVItemView_contentColor, resources.getColor(R.color.font_666)))
        array.recycle()
    }

    fun setTitle(title: String?): CommonTVItemView {
        // Null becomes an empty string, the same as in setContent.
        commonItemView.findViewById<TextView>(R.id.common_title).text = title ?: ""
        return this
    }


    /**
     * A null value shows as empty.
     */
    fun setContent(content: String?): CommonTVItemView {
        commonItemView.findViewById<TextView>(R.id.common_content).text = content ?: ""
        return this
    }

    fun setContentVisible(isVisible: Boolean): CommonTVItemView {
        commonItemView.findViewById<TextView>(R.id.common_content).visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        return this
    }

    fun setContentColor(color: Int): CommonTVItemView {
        commonItemView.findViewById<TextView>(R.id.common_content).setTextColor(color)
        return this
    }
}
