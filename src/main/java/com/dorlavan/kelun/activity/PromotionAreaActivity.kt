/*
 * Promotion area screen: the base hybrid activity with its own layout and the title 促销专区.
 */
package com.dorlavan.kelun.activity

import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity

class PromotionAreaActivity : BaseHybridActivity() {
    override val layoutId = R.layout.activity_promotion_area
    override fun initView() {
        super.initView()
        titleBar.title = "促销专区"
    }
}
