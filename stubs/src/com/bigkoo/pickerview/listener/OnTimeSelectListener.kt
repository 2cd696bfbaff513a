// Stand-in for Bigkoo's Android-PickerView OnTimeSelectListener (stubs/).
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

/** Told the chosen date on confirm. */
fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}
