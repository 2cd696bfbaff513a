/*
 * A form for binding an account, with its fields and button wired to the hybrid layer. After the
 * base setup, initView sets the title, links the username and password fields to the jsVmodel keys
 * name and pwd, and sends taps on the bind button as bangdingAction.
 */
package com.dorlavan.kelun.activity.account

import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.vm.jsClickEvent
import com.dorlavan.kelun.core.hybrid.vm.jsVmodel
import com.dorlavan.kelun.core.view.CommonButton
import com.dorlavan.kelun.core.view.CommonEditView

class BindAccountActivity : BaseHybridActivity() {
    override val layoutId = R.layout.activity_bind_account

    override fun initView() {
        super.initView()
        titleBar.title = "绑定账号"
        findViewById<CommonEditView>(R.id.userName).jsVmodel("name")
        findViewById<CommonEditView>(R.id.pwd).jsVmodel("pwd")
        findViewById<CommonButton>(R.id.bind_account).jsClickEvent("bangdingAction")
    }
}
