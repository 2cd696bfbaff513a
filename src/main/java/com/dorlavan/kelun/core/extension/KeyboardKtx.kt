package com.dorlavan.kelun.core.extension

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.DialogFragment

private fun View.hideSoftInput() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Hides the keyboard of the activity's focused view (or its window).
 */
fun hideKeyboard(activity: Activity?) {
    activity ?: return
    (activity.currentFocus ?: activity.window.decorView).hideSoftInput()
}

fun DialogFragment.hideKeyboard() {
    (dialog?.currentFocus ?: view ?: activity?.currentFocus)?.hideSoftInput()
}

/**
 * A touch outside the focused EditText hides the keyboard.
 */
fun hideKeyBoardOnTouch(activity: Activity, event: MotionEvent?, focus: View?) {
    if (event == null || focus !is EditText) return
    val location = IntArray(2)
    focus.getLocationInWindow(location)
    val inside = event.x >= location[0] && event.x <= location[0] + focus.width &&
            event.y >= location[1] && event.y <= location[1] + focus.height
    if (!inside) {
        hideKeyboard(activity)
    }
}

/**
 * Calls block with the whole text after each change.
 */
fun EditText.addTextChangedListener(block: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            block(s?.toString() ?: "")
        }
    })
}

/**
 * The keyboard shows a search key; pressing it hides the keyboard and calls block.
 */
fun EditText.setKeyboardSearch(block: () -> Unit) {
    imeOptions = EditorInfo.IME_ACTION_SEARCH
    setSingleLine()
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideSoftInput()
            block()
            true
        } else {
            false
        }
    }
}

/**
 * Puts the cursor after the last character.
 */
fun EditText.setLastSelection() {
    setSelection(text.length)
}
