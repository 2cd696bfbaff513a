// Stand-in for Bigkoo's Android-PickerView TimePickerView, with only the members this app calls (stubs/).
package com.bigkoo.pickerview.view

import android.content.Context
import android.view.View
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

/** Year, month and day wheels, starting at today; confirm gives the start of the chosen day. */
class TimePickerView(
    context: Context,
    private val listener: OnTimeSelectListener,
    lineSpacingMultiplier: Float
) : BasePickerView(context, lineSpacingMultiplier) {

    private val year = addWheel(context)
    private val month = addWheel(context)
    private val day = addWheel(context)

    init {
        val today = Calendar.getInstance()
        year.minValue = today.get(Calendar.YEAR) - 100
        year.maxValue = today.get(Calendar.YEAR) + 100
        year.value = today.get(Calendar.YEAR)
        month.minValue = 1
        month.maxValue = 12
        month.value = today.get(Calendar.MONTH) + 1
        day.minValue = 1
        fitDays()
        day.value = today.get(Calendar.DAY_OF_MONTH)
        year.setOnValueChangedListener { _, _, _ -> fitDays() }
        month.setOnValueChangedListener { _, _, _ -> fitDays() }
    }

    /** The day wheel ends at the chosen month's last day. */
    private fun fitDays() {
        val c = Calendar.getInstance().apply { clear(); set(year.value, month.value - 1, 1) }
        day.maxValue = c.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    override fun onConfirm(v: View) {
        val c = Calendar.getInstance().apply { clear(); set(year.value, month.value - 1, day.value) }
        listener.onTimeSelect(c.time, v)
    }
}
