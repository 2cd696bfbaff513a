/*
 * Shows a single prize for exchange. initView() binds the address row and the exchange button to
 * named JS click events, and ui() fills in the address and prize details from whichever keys the
 * incoming JSON carries.
 */
package com.dorlavan.kelun.activity

import com.bumptech.glide.Glide
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.vm.jsClickEvent
import eu.amirs.JSON
import kotlinx.android.synthetic.main.activity_jifen_exchange.*

class JiFenExChangeActivity : BaseHybridActivity() {
    override val layoutId = R.layout.activity_jifen_exchange
    override fun initView() {
        super.initView()
        titleBar.title = "积分兑换"
        reward_addr.jsClickEvent("xuandizhi")
        btn_exchange.jsClickEvent("duihuanAction")

    }

    override fun ui(json: JSON) {
        super.ui(json)
        if (json.hasKey("address_str")) {
            tv_address.text = json.getString("address_str") //地址
        }
        // All prize fields come from one nested object. Points and remaining count are shown after
        // fixed labels, and Glide loads the picture from the url under the prize's image object.
        if (json.hasKey("prize")) {
            val prize = json.getObj("prize")
            Glide.with(this).load(prize.getObj("image").getString("url")).into(imageView1)
            tv_title_prize.text = prize.getString("title")
            tv_exchange_num.text = "需要积分：" + prize.getString("points")//积分
            tv_num.text = "剩余数量：" + prize.getString("number")//数量
        }
    }

}
