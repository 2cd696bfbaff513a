/*
 * Builds the system settings screen on the hybrid activity base. initView binds the logout,
 * change-password and WeChat-binding items to named JS click actions. Cache clearing is handled
 * natively here. ui later updates the WeChat item from the "user" object in pushed JSON. The cache
 * clear goes through BaseViewController.globalWebView, which is reached through the class rather
 * than through an instance owned by this activity.
 */
package com.dorlavan.kelun.activity.account

import android.view.View
import android.widget.TextView
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.extension.toast
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.page.BaseViewController
import com.dorlavan.kelun.core.hybrid.vm.jsClickEvent
import com.dorlavan.kelun.core.view.CommonTVItemView
import eu.amirs.JSON

class SystemSettingActivity : BaseHybridActivity() {
    override val layoutId: Int
        get() = R.layout.activity_system_setting
    val KEY_IS_BIND_WE_CHAT = "is_bind_wechat"

    override fun initView() {
        super.initView()
        titleBar.title = "系统设置"
        findViewById<TextView>(R.id.exit_login).jsClickEvent("logoutAction")
        findViewById<CommonTVItemView>(R.id.change_pwd).jsClickEvent("gaimimaAction")
        findViewById<CommonTVItemView>(R.id.bind_weixin).jsClickEvent("bangdingAction")
        findViewById<CommonTVItemView>(R.id.clear_cache).setOnClickListener(object :
            View.OnClickListener {
            // This timestamp belongs to this one listener. Because it starts at 0, the first tap
            // always passes the 800 ms check.
            var lastClickTime = 0L
            override fun onClick(v: View?) {
                // ignore repeated taps within 800 ms
                if (System.currentTimeMillis() - lastClickTime > 800) {
                    lastClickTime = System.currentTimeMillis()
                    // Passing true asks the WebView to clear its disk cache files as well as the
                    // in-memory cache.
                    BaseViewController.globalWebView.clearCache(true)
                    toast("清除成功")
                }
            }
        })
    }

    override fun ui(json: JSON) {
        super.ui(json)
        json.getObj("user").apply {
            // If the key is absent, the item is left untouched and keeps whatever the layout or an
            // earlier ui call set. Only the exact string "101" takes the first branch; any other
            // value takes the second branch and gets the font_666 color.
            if (hasKey(KEY_IS_BIND_WE_CHAT)) {
                if (getString(KEY_IS_BIND_WE_CHAT) == "101") {
                    findViewById<CommonTVItemView>(R.id.bind_weixin).apply {
                        setContent("已绑定")
                        setContentColor(resources.getColor(R.color.color_0063D1))
                    }
                } else {
                    findViewById<CommonTVItemView>(R.id.bind_weixin).apply {
                        setContent("未绑定")
                        setContentColor(resources.getColor(R.color.font_666))
                    }
                }
            }
        }
    }
}
