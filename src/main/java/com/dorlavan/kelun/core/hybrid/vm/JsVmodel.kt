/*
 * Binds input widgets to the controller by sending a "vmodel" js call with the widget's vid and
 * current value on each change. Exceptions are caught and logged.
 */
package com.dorlavan.kelun.core.hybrid.vm

import android.widget.EditText
import com.dorlavan.kelun.core.extension.addTextChangedListener
import com.dorlavan.kelun.core.extension.log
import com.dorlavan.kelun.core.hybrid.page.BaseViewController
import com.dorlavan.kelun.core.view.CommonEditView
import com.dorlavan.kelun.core.view.SwitchView
import com.dorlavan.kelun.core.view.UserInfoItemView
import org.json.JSONObject

/**
 * Js vmodel
 */
fun EditText.jsVmodel(vid: String, vc: BaseViewController? = null) {
    // Sends the full current text. An explicit vc is used first, then the edit text's context; if
    // neither is a BaseViewController, nothing is sent.
    this@jsVmodel.addTextChangedListener {
        runCatching {
            val json = JSONObject()
            json.put("vid", vid)
            json.put("value", text.toString())
            vc?.js("vmodel", json) ?: (context as? BaseViewController)?.js("vmodel", json)
        }.onFailure { this@jsVmodel.log("非BaseViewController页面控件vid事件") }
    }
}

fun CommonEditView.jsVmodel(vid: String) {
    // No controller is passed, so the edit text's context must be a BaseViewController.
    this.getEditText().jsVmodel(vid)
}

fun UserInfoItemView.jsVmodel(vid: String) {
    this.getEditText().jsVmodel(vid)
}

/**
 * SwitchView
 */
fun SwitchView.jsVmodel(vid: String) {
    this.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
        override fun toggleToOn(view: SwitchView) {
            switchChange(vid, true)
            // The state is reported before setOpened applies it to the switch.
            setOpened(true)
        }

        override fun toggleToOff(view: SwitchView?) {
            switchChange(vid, false)
            setOpened(false)
        }
    })

}

private fun SwitchView.switchChange(vid: String, switchOn: Boolean) {
    runCatching {
        val json = JSONObject()
        json.put("vid", vid)
        // On is sent as the string "101" and off as "102".
        json.put("value", if (switchOn) "101" else "102")
        (context as? BaseViewController)?.js("vmodel", json)
    }.onFailure { log("非BaseViewController页面控件vid事件") }
}
