/*
 * A registration form wired to the hybrid layer. After the base setup, initView binds the
 * username, phone, verification code and password inputs to jsVmodel keys, and sends taps on the
 * code link, the next button and the direct-login link as three script actions.
 */
package com.dorlavan.kelun.activity.account

import android.widget.TextView
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.vm.jsClickEvent
import com.dorlavan.kelun.core.hybrid.vm.jsVmodel
import com.dorlavan.kelun.core.view.CommonButton
import com.dorlavan.kelun.core.view.CommonEditView

class RegisterActivity : BaseHybridActivity() {
    override val layoutId = R.layout.activity_register

    override fun initView() {
        super.initView()
        titleBar.title = "注册账号"
        // This screen sends the username as uname, while the login and forget-password screens use
        // name for the same field, so the script has to read the key that matches this screen.
        findViewById<CommonEditView>(R.id.userName).jsVmodel("uname")
        findViewById<CommonEditView>(R.id.telephone).jsVmodel("phone")
        findViewById<CommonEditView>(R.id.verCode).jsVmodel("vcode")
        findViewById<CommonEditView>(R.id.new_pwd).jsVmodel("pwd")
        findViewById<TextView>(R.id.tv_code).jsClickEvent("codeAction")
        findViewById<CommonButton>(R.id.btn_next).jsClickEvent("xiayibuAction")
        findViewById<TextView>(R.id.direct_login).jsClickEvent("yiyouAction")
    }
}
