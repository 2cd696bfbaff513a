// Stand-in for Bigkoo's Android-PickerView TimePickerBuilder, with only the members this app calls (stubs/).
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView

class TimePickerBuilder(private val context: Context, private val listener: OnTimeSelectListener) {

    private var lineSpacingMultiplier = 1.6f

    fun setLineSpacingMultiplier(lineSpacingMultiplier: Float): TimePickerBuilder {
        this.lineSpacingMultiplier = lineSpacingMultiplier
        return this
    }

    fun build(): TimePickerView = TimePickerView(context, listener, lineSpacingMultiplier)
}
