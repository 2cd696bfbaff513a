/*
 * Inflates a title bar layout into itself and fills it from a TitleBar model. setTitleContent
 * always sets the title text, but wires the right text, the right icon and the left image only
 * when the model supplies each one. Each wired control gets its own listener, which drops clicks
 * that arrive within 800 ms of the last accepted click before calling back into the model.
 */
package com.dorlavan.kelun.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.model.TitleBar

class TitleBarView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {

    /**
     * With attachToRoot true, inflate returns the root, so titleBarView is this LinearLayout and
     * every lookup searches its children.
     */
    private val titleBarView = LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, true)

    fun setTitleContent(titleBar: TitleBar): TitleBarView {
        titleBarView.findViewById<TextView>(R.id.tv_title).text = titleBar.title
        // An empty rightTitle leaves the right text and its click handling as the layout defines
        // them; a later non-empty call replaces the listener.
        if (titleBar.rightTitle.isNotEmpty()) {
            titleBarView.findViewById<TextView>(R.id.tv_right_title).text = titleBar.rightTitle
            titleBarView.findViewById<TextView>(R.id.tv_right_title).setOnClickListener(object : View.OnClickListener {
                // Each listener keeps its own timestamp, and starting at 0 lets the first click
                // through.
                private var lastClickTime = 0L

                // ignores repeated clicks within 800 ms
                override fun onClick(v: View) {
                    // Only accepted clicks move the timestamp: with clicks at 1000, 1500 and 1801
                    // ms, the first runs, the second is dropped (500 ms gap) and the third runs
                    // (801 ms gap).
                    if (System.currentTimeMillis() - lastClickTime > 800L) {
                        lastClickTime = System.currentTimeMillis()
                        titleBar.onRightTextClick()
                    }
                }
            })
        }
        // Only a positive id counts as an icon; otherwise the icon keeps whatever visibility the
        // layout gives it.
        if (titleBar.rightImgResId > 0) {
            titleBarView.findViewById<ImageView>(R.id.img_right_icon).visibility = View.VISIBLE
            titleBarView.findViewById<ImageView>(R.id.img_right_icon).setImageResource(titleBar.rightImgResId)
            titleBarView.findViewById<ImageView>(R.id.img_right_icon).setOnClickListener(object : View.OnClickListener {
                private var lastClickTime = 0L

                // ignores repeated clicks within 800 ms
                override fun onClick(v: View) {
                    if (System.currentTimeMillis() - lastClickTime > 800L) {
                        lastClickTime = System.currentTimeMillis()
                        titleBar.onRightImgClick()
                    }
                }
            })
        }
        if (titleBar.leftImgResId > 0) {
            // Unlike the right icon, this view is never made visible here, so it relies on the
            // layout's own visibility.
            titleBarView.findViewById<AppCompatImageView>(R.id.img_back).setImageResource(titleBar.leftImgResId)
            titleBarView.findViewById<AppCompatImageView>(R.id.img_back).setOnClickListener(object : View.OnClickListener {
                private var lastClickTime = 0L

                // ignores repeated clicks within 800 ms
                override fun onClick(v: View) {
                    if (System.currentTimeMillis() - lastClickTime > 800L) {
                        lastClickTime = System.currentTimeMillis()
                        titleBar.onLeftClick()
                    }
                }
            })
        }
        return this
    }
}
