/*
 * Builds a labelled row whose content is shown either as read-only text or as an editable field.
 * The init block reads XML attributes and passes each one through the same public setters callers
 * use later. Every setter looks up its child view by id on each call. setType chooses which
 * content view is shown, while most other setters touch only one of the two views.
 */
package com.dorlavan.kelun.core.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dorlavan.kelun.R

class UserInfoItemView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {

    /**
     * attachToRoot is true, so this reference is the row itself.
     */
    private val userInfoItemView =
        LayoutInflater.from(context).inflate(R.layout.common_tv_input_item, this, true)

    init {
        val array = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.UserInfoItemView
        )
        val title = array.getString(R.styleable.UserInfoItemView_infoTitle)
        val content = array.getString(R.styleable.UserInfoItemView_infoContent)
        // Falls back to black when the contentColor attribute is absent.
        val contentColor = array.getColor(
            R.styleable.UserInfoItemView_contentColor,
            resources.getColor(R.color.black)
        )
        val contentHint = array.getString(R.styleable.UserInfoItemView_contentHint)
        // A missing type attribute becomes 0, the read-only text mode.
        val type = array.getInt(R.styleable.UserInfoItemView_type, 0)
        val inputType = array.getInt(R.styleable.UserInfoItemView_inputType, 0)
        val hintloc = array.getBoolean(R.styleable.UserInfoItemView_hintLoc, false)
        setTitle(title)
        setContent(content)
        setContectColor(contentColor)
        // A missing hint becomes an empty string because setContentHint takes no null.
        setContentHint(contentHint ?: "")
        setType(type)
        setInputType(inputType)
        setHintLoc(hintloc)
        // Recycled only after every attribute has been read; the TypedArray must not be touched
        // afterwards.
        array.recycle()
    }

    fun getUserInfoItemView(): View {
        return userInfoItemView
    }

    fun setTitle(title: String?): UserInfoItemView {
        userInfoItemView.findViewById<TextView>(R.id.title).text = title ?: ""
        return this
    }

    fun setContent(content: String?): UserInfoItemView {
        userInfoItemView.findViewById<TextView>(R.id.content_tv).text = content ?: ""
        return this
    }

    fun setType(type: Int): UserInfoItemView {
        // Values other than 0 and 1 hide both content views.
        userInfoItemView.findViewById<TextView>(R.id.content_tv).visibility =
            if (type == 0) View.VISIBLE else View.GONE
        userInfoItemView.findViewById<EditText>(R.id.content_edit).visibility =
            if (type == 1) View.VISIBLE else View.GONE
        return this
    }
    fun setInputType(inputType:Int){
        // Any value besides 0 or 1 leaves the field's input type unchanged; unlike the other
        // setters, this one cannot be chained.
        when(inputType){
            0 -> userInfoItemView.findViewById<EditText>(R.id.content_edit).inputType = InputType.TYPE_CLASS_TEXT
            1 -> userInfoItemView.findViewById<EditText>(R.id.content_edit).inputType = InputType.TYPE_CLASS_NUMBER
        }
    }

    fun setContectColor(color: Int): UserInfoItemView {
        // Only the read-only view is recoloured; the edit field keeps its own text colour.
        userInfoItemView.findViewById<TextView>(R.id.content_tv).setTextColor(color)
        return this
    }

    fun setContentHint(hint: String): UserInfoItemView {
        userInfoItemView.findViewById<EditText>(R.id.content_edit).hint = hint
        return this
    }

    fun setEditText(text: String): UserInfoItemView {
        userInfoItemView.findViewById<EditText>(R.id.content_edit)
            .setText(text, TextView.BufferType.EDITABLE)
        return this
    }

    fun setHintLoc(isRight: Boolean): UserInfoItemView {
        // Gravity applies to the edit field's text and hint alike; the read-only view is not
        // changed.
        if(isRight){
            userInfoItemView.findViewById<EditText>(R.id.content_edit).gravity = Gravity.END or Gravity.CENTER_VERTICAL
        }else{
            userInfoItemView.findViewById<EditText>(R.id.content_edit).gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }
        return this
    }

    fun getEditText(): EditText {
        // Returns the live field, so callers can read input or attach listeners to it.
        return userInfoItemView.findViewById<EditText>(R.id.content_edit)
    }
}
