/*
 * A change-password form driven by the hybrid layer. initView runs the base setup first, then
 * links three UserInfoItemView rows to jsVmodel keys and the confirm button to a click event.
 */
package com.dorlavan.kelun.activity.account

import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.vm.jsClickEvent
import com.dorlavan.kelun.core.hybrid.vm.jsVmodel
import com.dorlavan.kelun.core.view.CommonButton
import com.dorlavan.kelun.core.view.UserInfoItemView

class ChangePwdActivity : BaseHybridActivity() {
    override val layoutId = R.layout.activity_change_pwd

    override fun initView() {
        super.initView()
        titleBar.title = "修改密码"
        // The keys follow field order: original_pwd is pwd0, new_pwd is pwd1 and confirm_pwd is
        // pwd2, so changing a view id here changes which value the script gets under each key.
        findViewById<UserInfoItemView>(R.id.original_pwd).jsVmodel("pwd0")
        findViewById<UserInfoItemView>(R.id.new_pwd).jsVmodel("pwd1")
        findViewById<UserInfoItemView>(R.id.confirm_pwd).jsVmodel("pwd2")
        findViewById<CommonButton>(R.id.btn_next).jsClickEvent("quedingAction")
    }
}
