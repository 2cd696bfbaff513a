/*
 * Forwards a push broadcast's JSON extra to the foreground screen by calling js with "getJpush" on
 * MainActivity's current fragment, if any, or on a BaseHybridActivity; other activities get
 * nothing.
 */
package com.dorlavan.kelun.core.jpush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import com.dorlavan.kelun.MainActivity
import com.dorlavan.kelun.core.arch.BaseActivity
import com.dorlavan.kelun.core.extension.log
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import org.json.JSONObject

class JPushReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val bundle = intent.extras
        // Missing extras or a missing extra string end here; an empty string fails the next check.
        val data = bundle?.getString(JPushInterface.EXTRA_EXTRA) ?: return

        if (!TextUtils.isEmpty(data)) {
            log("=====接收到消息====" + data)

            var jsonObject: JSONObject? = null

            try {
                jsonObject = JSONObject(data)
            } catch (e: Exception) {
                // Invalid JSON becomes an empty object, so the screen is still called.
                jsonObject = JSONObject()
            }

            val currentActivity = BaseActivity.getCurrentActivity()

            when (currentActivity) {

                is MainActivity -> {
                    currentActivity.currentFragment?.js("getJpush", jsonObject!!)
                }

                is BaseHybridActivity -> {
                    currentActivity.js("getJpush", jsonObject!!)
                }
            }
        }
    }
}
