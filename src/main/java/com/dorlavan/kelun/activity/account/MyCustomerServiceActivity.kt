/*
 * Shows the contact details of a customer-service person that the script supplies. The phone row
 * sends callAction when tapped. ui reads the kefu object from the script's JSON and fills the
 * name, phone, WeChat and QQ rows from it.
 */
package com.dorlavan.kelun.activity.account

import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.vm.jsClickEvent
import com.dorlavan.kelun.core.view.UserInfoItemView
import eu.amirs.JSON

class MyCustomerServiceActivity : BaseHybridActivity() {
    override val layoutId = R.layout.activity_my_customer_service

    override fun initView() {
        super.initView()
        titleBar.title = "我的专属客服"
        findViewById<UserInfoItemView>(R.id.user_telephone).jsClickEvent("callAction")
    }

    override fun ui(json: JSON) {
        super.ui(json)
        // Each of the four rows is updated only when its key exists in the kefu object, so any row
        // whose key is missing keeps its previous content.
        val model = json.getObj("kefu")
        if (model.hasKey("name")) findViewById<UserInfoItemView>(R.id.user_name).setContent(model.getString("name"))
        if (model.hasKey("phone")) findViewById<UserInfoItemView>(R.id.user_telephone).setContent(model.getString("phone"))
        if (model.hasKey("wechat")) findViewById<UserInfoItemView>(R.id.user_weixin).setContent(model.getString("wechat"))
        if (model.hasKey("qq")) findViewById<UserInfoItemView>(R.id.user_qq).setContent(model.getString("qq"))
    }
}
