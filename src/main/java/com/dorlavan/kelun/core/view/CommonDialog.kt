/*
 * A DialogFragment that shows the dialog_pay layout in a title-less dialog using the transparentBg
 * style.
 */
package com.dorlavan.kelun.core.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.dorlavan.kelun.R

class CommonDialog() : DialogFragment() {

     private lateinit var contentView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //使弹窗透明
        setStyle(STYLE_NO_TITLE, R.style.transparentBg)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 弹窗布局
        contentView = inflater.inflate(R.layout.dialog_pay, container, false)
        return contentView

    }



}
