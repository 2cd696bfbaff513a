// Stand-in for Bigkoo's Android-PickerView OptionsPickerView, with only the members this app calls (stubs/).
package com.bigkoo.pickerview.view

import android.content.Context
import android.view.View
import android.widget.NumberPicker
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

/**
 * Up to three linked wheels: level 2 shows the list under the chosen level-1 item, level 3 the
 * list under the chosen level-2 item. A level without items is hidden and reports 0.
 */
class OptionsPickerView<T>(
    context: Context,
    private val listener: OnOptionsSelectListener,
    lineSpacingMultiplier: Float
) : BasePickerView(context, lineSpacingMultiplier) {

    private val wheel1 = addWheel(context)
    private val wheel2 = addWheel(context)
    private val wheel3 = addWheel(context)
    private var options1: List<T>? = null
    private var options2: List<List<T>>? = null
    private var options3: List<List<List<T>>>? = null

    init {
        wheel1.setOnValueChangedListener { _, _, _ -> fillLevel2() }
        wheel2.setOnValueChangedListener { _, _, _ -> fillLevel3() }
    }

    fun setPicker(options1Items: List<T>?, options2Items: List<List<T>>?, options3Items: List<List<List<T>>>?) {
        options1 = options1Items
        options2 = options2Items
        options3 = options3Items
        fill(wheel1, options1Items)
        fillLevel2()
    }

    private fun fillLevel2() {
        fill(wheel2, options2?.getOrNull(wheel1.value))
        fillLevel3()
    }

    private fun fillLevel3() {
        fill(wheel3, options3?.getOrNull(wheel1.value)?.getOrNull(wheel2.value))
    }

    private fun fill(wheel: NumberPicker, items: List<*>?) {
        wheel.displayedValues = null
        if (items.isNullOrEmpty()) {
            wheel.minValue = 0
            wheel.maxValue = 0
            wheel.visibility = View.GONE
            return
        }
        wheel.minValue = 0
        wheel.maxValue = items.size - 1
        wheel.displayedValues = items.map { it.toString() }.toTypedArray()
        wheel.value = 0
        wheel.visibility = View.VISIBLE
    }

    private fun valueOf(wheel: NumberPicker) = if (wheel.visibility == View.VISIBLE) wheel.value else 0

    override fun onConfirm(v: View) {
        if (options1.isNullOrEmpty()) return
        listener.onOptionsSelect(valueOf(wheel1), valueOf(wheel2), valueOf(wheel3), v)
    }
}
