package com.dorlavan.kelun.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.fragment.app.DialogFragment

import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.hybrid.page.BaseViewController
import com.dorlavan.kelun.core.hybrid.vm.doJsClickEvent
import com.dorlavan.kelun.core.hybrid.vm.jsVmodel
import com.dorlavan.kelun.core.view.ShapeTextView

class AddAccountDialog : DialogFragment() {
    // The page that shows this dialog, found again when the dialog is created after a restart.
    val vc: BaseViewController get() = requireActivity() as BaseViewController
    private lateinit var contentView: View
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Default)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        contentView = inflater.inflate(R.layout.dialog_add_account, container, false)
        // Both fields are bound to the keys "name" and "pwd" on the host page's controller.
        contentView.findViewById<EditText>( R.id.tv_name).jsVmodel( "name",vc)
        contentView.findViewById<EditText>( R.id.tv_pwd).jsVmodel( "pwd", vc)
        // Clicks within 800 ms of the previous accepted click are ignored
        var lastCancelClickTime = 0L
        contentView.findViewById<ShapeTextView>( R.id.btn_cancel).setOnClickListener {
            if (System.currentTimeMillis() - lastCancelClickTime > 800L) {
                // Only accepted clicks reset the window: if one is accepted at 1000 ms, a tap at
                // 1700 is ignored and a tap at 1801 goes through.
                lastCancelClickTime = System.currentTimeMillis()
                dismiss()
            }
        }
        // A separate timestamp throttles this button on its own, so a cancel tap never blocks it.
        var lastSureClickTime = 0L
        contentView.findViewById<ShapeTextView>( R.id.btn_sure).setOnClickListener {
            if (System.currentTimeMillis() - lastSureClickTime > 800L) {
                lastSureClickTime = System.currentTimeMillis()
                // The save event is sent before the dialog closes.
                doJsClickEvent(vc, "saveAction")
                dismiss()
            }
        }
        return contentView
    }
}
