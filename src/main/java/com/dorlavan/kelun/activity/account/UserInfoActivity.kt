/*
 * Shows and edits the user's profile in a hybrid activity. initView binds the avatar and save
 * button to JS click actions and binds the contact and phone rows to JS model keys. ui then fills
 * the views from the "user" object in pushed JSON. Only those two editable rows receive values
 * through setEditText; the others are display-only and use setContent. Every field except the
 * avatar is guarded by hasKey, so a partial update leaves missing fields as they were.
 */
package com.dorlavan.kelun.activity.account

import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.bumptech.glide.Glide
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.vm.jsClickEvent
import com.dorlavan.kelun.core.hybrid.vm.jsVmodel
import com.dorlavan.kelun.core.view.UserInfoItemView
import eu.amirs.JSON

class UserInfoActivity:BaseHybridActivity() {
    override val layoutId: Int
        get() = R.layout.activity_user_info

    override fun initView() {
        super.initView()
        titleBar.title = "用户资料"
        findViewById<ImageFilterView>(R.id.img_head).jsClickEvent("chooseImg")
        findViewById<TextView>(R.id.tv_save).jsClickEvent("saveAction")
        // These model keys use the same names as the "cname" and "phone" keys that ui reads back
        // for these two rows.
        findViewById<UserInfoItemView>(R.id.contact_people).jsVmodel("cname")
        findViewById<UserInfoItemView>(R.id.telephone).jsVmodel("phone")
    }

    override fun ui(json: JSON) {
        super.ui(json)
        json.getObj("user").apply {
            // The avatar has no hasKey guard, so every ui call reloads it from whatever getString
            // returns for image.url.
            getObj("image").apply {
                val url = getString("url")
                Glide.with(this@UserInfoActivity).load(url)
                    .into(findViewById<ImageFilterView>(R.id.img_head))
            }
            // A single "name" value fills two views: the header TextView and the account-number
            // row.
            if(hasKey("name")) {
                findViewById<TextView>(R.id.account).setText(getString("name"))
                findViewById<UserInfoItemView>(R.id.account_number).setContent(getString("name"))
            }
            if(hasKey("cname")) {
                findViewById<UserInfoItemView>(R.id.contact_people).setEditText(getString("cname"))
            }
            if(hasKey("phone")) {
                findViewById<UserInfoItemView>(R.id.telephone).setEditText(getString("phone"))
            }
            if(hasKey("membership_type")) {
                findViewById<UserInfoItemView>(R.id.account_type).setContent(getString("membership_type"))
            }
            if(hasKey("organization_name")) {
                findViewById<UserInfoItemView>(R.id.department_name).setContent(getString("organization_name"))
            }
            if(hasKey("quanxian")) {
                findViewById<UserInfoItemView>(R.id.operating_authority).setContent(getString("quanxian"))
            }
            if(hasKey("organization_address")) {
                findViewById<UserInfoItemView>(R.id.addr).setContent(getString("organization_address"))
            }
        }
    }
}
