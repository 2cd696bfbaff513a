/*
 * Attaches click handlers to app views that forward a named action and a JSON payload to the
 * hosting BaseViewController's js method. Most extensions keep a per-listener timestamp and drop
 * clicks that arrive within 800 ms of the last accepted one. They then hand off to doJsClickEvent,
 * which parses the payload and finds the controller through the view's context. A second overload
 * takes the controller directly.
 */
package com.dorlavan.kelun.core.hybrid.vm

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.toast
import com.dorlavan.kelun.core.hybrid.page.BaseViewController
import com.dorlavan.kelun.core.view.CommonButton
import com.dorlavan.kelun.core.view.CommonEditView
import com.dorlavan.kelun.core.view.CommonTVItemView
import com.dorlavan.kelun.core.view.TitleBarView
import com.dorlavan.kelun.core.view.UserInfoItemView
import org.json.JSONObject

/**
 * js onClickEvent
 */
inline fun CommonButton.jsClickEvent(action: String, jsonStrData: String? = null) {
    // The listener lambda captures this, so each jsClickEvent call gets its own timer. Calling it
    // again replaces the listener and resets the timer to zero.
    var lastClickTime = 0L
    setOnClickListener {
        // Starting from zero lets the first click through. For example, if a click is accepted at
        // 1000 ms, a click at 1500 (gap 500) is dropped and one at 1900 (gap 900) is accepted.
        if (System.currentTimeMillis() - lastClickTime > 800) {
            lastClickTime = System.currentTimeMillis()
            doJsClickEvent(this@jsClickEvent, action, jsonStrData)
        }
    }
}

fun ImageView.jsClickEvent(action: String, jsonStrData: String? = null) {
    var lastClickTime = 0L
    setOnClickListener {
        if (System.currentTimeMillis() - lastClickTime > 800) {
            lastClickTime = System.currentTimeMillis()
            doJsClickEvent(this@jsClickEvent, action, jsonStrData)
        }
    }
}

fun TextView.jsClickEvent(action: String, jsonStrData: String? = null) {
    var lastClickTime = 0L
    setOnClickListener {
        if (System.currentTimeMillis() - lastClickTime > 800) {
            lastClickTime = System.currentTimeMillis()
            doJsClickEvent(this@jsClickEvent, action, jsonStrData)
        }
    }
}

fun LinearLayout.jsClickEvent(action: String, jsonStrData: String? = null) {
    var lastClickTime = 0L
    setOnClickListener {
        if (System.currentTimeMillis() - lastClickTime > 800) {
            lastClickTime = System.currentTimeMillis()
            doJsClickEvent(this@jsClickEvent, action, jsonStrData)
        }
    }
}

fun RelativeLayout.jsClickEvent(action: String, jsonStrData: String? = null) {
    var lastClickTime = 0L
    setOnClickListener {
        if (System.currentTimeMillis() - lastClickTime > 800) {
            lastClickTime = System.currentTimeMillis()
            doJsClickEvent(this@jsClickEvent, action, jsonStrData)
        }
    }
}

fun ConstraintLayout.jsClickEvent(action: String, jsonStrData: String? = null) {
    var lastClickTime = 0L
    setOnClickListener {
        if (System.currentTimeMillis() - lastClickTime > 800) {
            lastClickTime = System.currentTimeMillis()
            doJsClickEvent(this@jsClickEvent, action, jsonStrData)
        }
    }
}

fun CommonEditView.jsClickEvent(action: String, jsonStrData: String? = null) {
    // Fires on every ACTION_UP without the 800 ms throttle. Returning false leaves the touch
    // unconsumed, so the edit text still handles focus and cursor placement.
    this.getEditText().setOnTouchListener { v, event ->
        if (event.action == MotionEvent.ACTION_UP) {
            doJsClickEvent(v, action, jsonStrData)
        }
        false
    }
    // The icon inside mView gets the throttled ImageView handler with the same action and payload.
    val view = mView.findViewById<ImageView>(R.id.edit_imgView)
    view.jsClickEvent(action, jsonStrData)
}

fun UserInfoItemView.jsClickEvent(action: String, jsonStrData: String? = null) {
    var lastClickTime = 0L
    setOnClickListener {
        if (System.currentTimeMillis() - lastClickTime > 800) {
            lastClickTime = System.currentTimeMillis()
            doJsClickEvent(this@jsClickEvent, action, jsonStrData)
        }
    }
}

fun CommonTVItemView.jsClickEvent(action: String, jsonStrData: String? = null) {
    var lastClickTime = 0L
    setOnClickListener {
        if (System.currentTimeMillis() - lastClickTime > 800) {
            lastClickTime = System.currentTimeMillis()
            doJsClickEvent(this@jsClickEvent, action, jsonStrData)
        }
    }
}

fun TitleBarView.jsClickEvent(action: String, jsonStrData: String? = null) {
    var lastClickTime = 0L
    setOnClickListener {
        if (System.currentTimeMillis() - lastClickTime > 800) {
            lastClickTime = System.currentTimeMillis()
            doJsClickEvent(this@jsClickEvent, action, jsonStrData)
        }
    }
}

/**
 * 控件所在Context为BaseViewController时用此方法
 */
fun doJsClickEvent(view: View, action: String, jsonStrData: String? = null) {
    runCatching {
        // A null, empty or malformed payload becomes an empty JSONObject because the parse
        // exception is caught here.
        val json = try { JSONObject(jsonStrData ?: "") } catch (e: Exception) { JSONObject() }
        val viewController = view.context as? BaseViewController
        // If the context is not a BaseViewController, the safe cast yields null and the elvis
        // branch shows a toast. runCatching swallows any exception thrown by js.
        viewController?.js(action, json) ?: toast("frament中请使用doJsClickEvent")
    }
}

/**
 * 控件jsClickEvent时可用此方法
 */
fun doJsClickEvent(viewController: BaseViewController, action: String, jsonStrData: String? = null) {
    runCatching {
        // Same payload rule as the view overload: missing or unparsable text becomes an empty
        // object.
        val json = try { JSONObject(jsonStrData ?: "") } catch (e: Exception) { JSONObject() }
        viewController.js(action, json)
    }
}
