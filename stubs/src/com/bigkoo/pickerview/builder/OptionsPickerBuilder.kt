// Stand-in for Bigkoo's Android-PickerView OptionsPickerBuilder, with only the members this app calls (stubs/).
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

/**
 * Passes only line spacing to the picker it builds; the library's builder also takes titles,
 * colours and more.
 */
class OptionsPickerBuilder(private val context: Context, private val listener: OnOptionsSelectListener) {

    private var lineSpacingMultiplier = 1.6f

    fun setLineSpacingMultiplier(lineSpacingMultiplier: Float): OptionsPickerBuilder {
        this.lineSpacingMultiplier = lineSpacingMultiplier
        return this
    }

    fun <T> build(): OptionsPickerView<T> = OptionsPickerView(context, listener, lineSpacingMultiplier)
}
