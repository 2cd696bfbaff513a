/*
 * A login screen that keeps no state of its own. After the base setup, initView sets the title,
 * binds the account and password inputs to the jsVmodel keys name and pwd, and maps the login
 * button, register link, forget-password link and WeChat icon to four separate click actions.
 */
package com.dorlavan.kelun.activity.account

import android.widget.ImageView
import android.widget.TextView
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.vm.jsClickEvent
import com.dorlavan.kelun.core.hybrid.vm.jsVmodel
import com.dorlavan.kelun.core.view.CommonButton
import com.dorlavan.kelun.core.view.CommonEditView

class LoginActivity : BaseHybridActivity() {
    override val layoutId = R.layout.activity_login

    override fun initView() {
        // The base initView has to run first, since titleBar and the hybrid bindings below rely on
        // the setup it does.
        super.initView()

        titleBar.title = "登录"
        findViewById<CommonEditView>(R.id.edit_login_account).jsVmodel("name")
        findViewById<CommonEditView>(R.id.edit_login_pwd).jsVmodel("pwd")
        findViewById<CommonButton>(R.id.btn_login).jsClickEvent("dengluAction")
        findViewById<TextView>(R.id.register_account).jsClickEvent("zhuceAction")
        findViewById<TextView>(R.id.forget_pwd).jsClickEvent("wangjiAction")
        findViewById<ImageView>(R.id.img_weixin).jsClickEvent("wxLoginAction")
    }
}
