/*
 * Handles a form for creating or editing an address. initView ties each input to a key of the
 * hybrid page model, and ties the save, delete and addrAction taps to named page actions, so the
 * page logic reads and handles them. ui then fills the form from the "addr" object. A non-empty id
 * switches the page into edit mode.
 */
package com.dorlavan.kelun.activity

import android.view.View
import android.widget.TextView
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.vm.jsClickEvent
import com.dorlavan.kelun.core.hybrid.vm.jsVmodel
import com.dorlavan.kelun.core.view.CommonButton
import com.dorlavan.kelun.core.view.SwitchView
import com.dorlavan.kelun.core.view.UserInfoItemView
import eu.amirs.JSON

class CreateNewAddrActivity : BaseHybridActivity() {
    override val layoutId = R.layout.activity_create_new_addr


    override fun initView() {
        super.initView()
        titleBar.title = "新建地址"
        findViewById<UserInfoItemView>(R.id.user_name).jsVmodel("name")
        findViewById<UserInfoItemView>(R.id.telephone).jsVmodel("phone")
        findViewById<TextView>(R.id.tv_btn_addr).jsClickEvent("addrAction")
        findViewById<UserInfoItemView>(R.id.addr_detail).jsVmodel("detail")
        findViewById<SwitchView>(R.id.switch_btn).jsVmodel("is_default")
        findViewById<CommonButton>(R.id.save).jsClickEvent("saveAction")
        findViewById<TextView>(R.id.tv_delete).jsClickEvent("shanchuAction")
    }

    override fun ui(json: JSON) {
        super.ui(json)
        val addr = json.getObj("addr")
        // A non-empty id means an existing record, so the title changes and the delete link,
        // otherwise left as laid out, is shown; refresh is needed for the new title to appear.
        if(addr.getString("id").isNotEmpty()){
            titleBar.title = "编辑地址"
            titleBar.refresh()
            findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
        }
        // Each field is written only when its key is present, so a missing key leaves whatever the
        // view already holds.
        if(addr.hasKey("name")){
            findViewById<UserInfoItemView>(R.id.user_name).setEditText(addr.getString("name"))
        }
        if(addr.hasKey("address_str")){
            // addr_item is filled only from address_str here and has no jsVmodel binding in
            // initView, unlike the other text fields.
            findViewById<UserInfoItemView>(R.id.addr_item).setEditText(addr.getString("address_str"))
        }
        if(addr.hasKey("phone")){
            findViewById<UserInfoItemView>(R.id.telephone).setEditText(addr.getString("phone"))
        }
        if(addr.hasKey("detail")){
            findViewById<UserInfoItemView>(R.id.addr_detail).setEditText(addr.getString("detail"))
        }
        if(addr.hasKey("is_default")){
            // The switch opens only when the value equals the string "101"; any other value,
            // including an empty one, closes it.
            findViewById<SwitchView>(R.id.switch_btn).setOpened(addr.getString("is_default")=="101")
        }
    }
}
