// Stand-in for Bigkoo's Android-PickerView OnOptionsSelectListener (stubs/).
package com.bigkoo.pickerview.listener

import android.view.View

/** Told the chosen index of each level on confirm; a level that is not shown gives 0. */
fun interface OnOptionsSelectListener {
    fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?)
}
