/*
 * A password-recovery form: after the base setup, initView links the name, phone, code and
 * new-password fields to jsVmodel keys and sends taps on the code link and the retrieve button as
 * script actions.
 */
package com.dorlavan.kelun.activity.account

import android.widget.TextView
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.vm.jsClickEvent
import com.dorlavan.kelun.core.hybrid.vm.jsVmodel
import com.dorlavan.kelun.core.view.CommonButton
import com.dorlavan.kelun.core.view.CommonEditView

class ForgetPwdActivity : BaseHybridActivity() {
    override val layoutId = R.layout.activity_forget_pwd

    override fun initView() {
        super.initView()
        titleBar.title = "忘记密码"
        findViewById<CommonEditView>(R.id.userName).jsVmodel("name")
        findViewById<CommonEditView>(R.id.telephone).jsVmodel("phone")
        findViewById<CommonEditView>(R.id.verCode).jsVmodel("vcode")
        // The code link is a plain TextView. Its taps go out as codeAction, while the entered code
        // itself goes through the vcode key.
        findViewById<TextView>(R.id.tv_code).jsClickEvent("codeAction")
        findViewById<CommonEditView>(R.id.pwd).jsVmodel("pwd")
        findViewById<CommonButton>(R.id.btn_retrieve_pwd).jsClickEvent("zhaohuiAction")
    }
}
