/*
 * A profile-completion form whose choices are made through script actions. initView wires taps and
 * an input key to the hybrid layer. The script then sends back JSON through ui, which fills the
 * chosen city and category into their fields.
 */
package com.dorlavan.kelun.activity.account

import android.widget.TextView
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.vm.jsClickEvent
import com.dorlavan.kelun.core.hybrid.vm.jsVmodel
import com.dorlavan.kelun.core.view.CommonButton
import com.dorlavan.kelun.core.view.CommonEditView
import eu.amirs.JSON

class CompleteInfoActivity : BaseHybridActivity() {
    override val layoutId = R.layout.activity_complete_info

    override fun initView() {
        super.initView()
        titleBar.title = "完善资料"
        // btn_register is wired twice, with xuanchengshi here and zhuceAction below, and city_name
        // also triggers xuanchengshi.
        findViewById<CommonButton>(R.id.btn_register).jsClickEvent("xuanchengshi")
        findViewById<CommonEditView>(R.id.city_name).jsClickEvent("xuanchengshi")
        findViewById<CommonEditView>(R.id.department_type).jsClickEvent("xuanleibie")
        findViewById<CommonEditView>(R.id.recommend_code).jsVmodel("inviter")
        findViewById<CommonButton>(R.id.btn_register).jsClickEvent("zhuceAction")
        findViewById<TextView>(R.id.info_right).jsClickEvent("xieyiAction")
    }

    override fun ui(json: JSON) {
        super.ui(json)

        // Each field is set only when its key is present, so a partial update leaves the other
        // field's current text in place; for example, JSON that has only address_str changes
        // city_name and keeps department_type as it was.
        if (json.hasKey("address_str")) findViewById<CommonEditView>(R.id.city_name).setContent(json.getString("address_str"))
        if (json.hasKey("membership_type_text")) findViewById<CommonEditView>(R.id.department_type).setContent(json.getString("membership_type_text"))
    }
}
