@file:JvmName("PagesKt")

package com.dorlavan.kelun.core.hybrid.page

import com.dorlavan.kelun.R

/**
 * Built on first access. A page with no entry here gives null on lookup, and the Vue pages then
 * have no matching preview image.
 */
val vuePreviewImgs: HashMap<String, Int> by lazy {
    hashMapOf<String, Int>().apply {
        put(Pages.SHOU_YE, R.drawable.vue_shouye)
        put(Pages.XIANG_QING, R.drawable.vue_xiangqing)
        put(Pages.PIN_PAI, R.drawable.vue_pinpai)
        put(Pages.XIE_YI, R.drawable.vue_xieyi)
        put(Pages.ZU_HE, R.drawable.vue_zuhe)
        put(Pages.ZU_HE_XIANG_QING, R.drawable.vue_zuhexiangqing)
        put(Pages.QUE_REN, R.drawable.vue_queren)
        put(Pages.DING_DAN_XIANG_QING, R.drawable.vue_dingdanxiangqing)
        put(Pages.TUIKUAN, R.drawable.vue_tuikuan)
        put(Pages.TUIKUAN_LIEBIAO, R.drawable.vue_tuikuanliebiao)
        put(Pages.WU_LIU, R.drawable.vue_wuliu)
        put(Pages.BANG_ZHU, R.drawable.vue_bangzhu)
        put(Pages.SHOU_HOU, R.drawable.vue_shouhou)
        put(Pages.HE_TONG, R.drawable.vue_hetong)
        put(Pages.CHOU_JIANG, R.drawable.vue_choujiang)
        put(Pages.XIAO_XI_XIANG_QING, R.drawable.vue_xiaoxixiangqing)
        put(Pages.QIANDAO, R.drawable.vue_qiandao)
    }
}
