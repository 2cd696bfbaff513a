/*
 * Wraps an inflated edit-row layout in a LinearLayout and sets up its EditText and arrow image
 * from XML attributes when the view is built. The init block reads hint, inputType and type from
 * the CommonEditView styleable. Callers can change these later through chainable setters that look
 * up the same child views by id. Because setType runs after setInputType, a type of 1 replaces the
 * input type already applied with a selector-style field that cannot be typed into.
 */
package com.dorlavan.kelun.core.view

import android.content.Context
import android.content.res.TypedArray
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.dorlavan.kelun.R

/**
 * Compound view that inflates common_edit_item into itself.
 */
class CommonEditView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {
    /**
     * Holds the result of inflate. Since attachToRoot is true, this is the CommonEditView itself,
     * so id lookups search the whole inflated hierarchy.
     */
    val mView: View

    init {
        this.mView = LayoutInflater.from(context).inflate(R.layout.common_edit_item, this, true)
        val array: TypedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CommonEditView)
        setHint(array.getString(R.styleable.CommonEditView_hint))
        // 设置输入类型
        setInputType(array.getInt(R.styleable.CommonEditView_inputType, TYPE_INPUT_TEXT))
        // Must stay after setInputType. Type 1 sets inputType to TYPE_NULL, and swapping the order
        // would let setInputType restore a text input class over the selector mode.
        setType(array.getInt(R.styleable.CommonEditView_type, TYPE_INPUT_TEXT))

        // The TypedArray must be recycled once read, and nothing uses it afterwards.
        array.recycle()
    }

    fun setHint(hint: String?): CommonEditView {
        mView.findViewById<EditText>(R.id.edit_title).hint = hint
        return this
    }

    fun setContent(content: String?): CommonEditView {
        mView.findViewById<EditText>(R.id.edit_title).setText(content)
        return this
    }

    fun getEditText(): EditText {
        return mView.findViewById(R.id.edit_title)
    }


    /**
     * 设置输入框的输入类型
     *
     * @param inputType 输入框的输入类型
     */
    fun setInputType(inputType: Int) {
        // Values other than the three constants match no branch and leave the current input type
        // unchanged.
        when (inputType) {
            TYPE_INPUT_NUMBER -> {
                mView.findViewById<EditText>(R.id.edit_title).inputType = InputType.TYPE_CLASS_NUMBER

            }

            TYPE_INPUT_TEXT -> {
                mView.findViewById<EditText>(R.id.edit_title).inputType = InputType.TYPE_CLASS_TEXT
            }

            TYPE_INPUT_PASSWORD -> {
                mView.findViewById<EditText>(R.id.edit_title).inputType = InputType.TYPE_CLASS_TEXT
                mView.findViewById<EditText>(R.id.edit_title).transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }

    /**
     * 设置输入框的类型（为1时显示箭头，作为选择器且不可直接输入）
     */
    fun setType(type: Int): CommonEditView {
        // The arrow shows only for type 1.
        mView.findViewById<ImageView>(R.id.edit_imgView).visibility = if (type == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (type == 1) {
            mView.findViewById<EditText>(R.id.edit_title).inputType = InputType.TYPE_NULL
            mView.findViewById<EditText>(R.id.edit_title).setCursorVisible(false)
            mView.findViewById<EditText>(R.id.edit_title).isFocusable = false
        }
        return this
    }

    companion object {
        /**
         * 输入类型文字
         */
        const val TYPE_INPUT_TEXT = 0

        /**
         * 输入类型为数字
         */
        const val TYPE_INPUT_NUMBER = 1

        /**
         * 输入类型为密码
         */
        const val TYPE_INPUT_PASSWORD = 2

    }
}
