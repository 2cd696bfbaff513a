/*
 * Gives each hybrid page a fixed string key and maps some of these keys to drawable resources
 * shown as a preview while a Vue page loads. A page is identified by the Pages constants.
 * VuePageActivity and VuePageFragment read vuePreviewImgs in onLoad, look up their page key, and
 * show the image found until the web content reports ready.
 */
package com.dorlavan.kelun.core.hybrid.page

import com.dorlavan.kelun.R

/**
 * Each constant is a compile-time string, so a lookup in vuePreviewImgs matches on the string
 * value, not on the constant's name.
 */
object Pages {
    const val ZI_LIAO = "ziliao"
    const val WANG_JI = "wangji"
    const val DING_DAN = "dingdan"
    const val DING_DAN_XIANG_QING = "dingdanxiangqing"
    const val TUIKUAN_LIEBIAO = "tuikuanliebiao"
    const val TUIKUAN = "tuikuan"
    const val LING_QUAN = "lingquan"
    const val YOU_HUI_QUAN = "youhuiquan"
    const val SHOU_YE = "shouye"
    const val SHANG_CHENG = "shangcheng"
    const val QUE_REN = "queren"
    const val ZHU_CE = "zhuce"
    const val DENG_LU = "denglu"
    const val SOU_SUO = "sousuo"
    const val YU_LAN = "yulan"
    const val XIN_JIAN_DI_ZHI = "xinjiandizhi"
    const val XIAO_XI = "xiaoxi"
    const val XIAO_XI_XIANG_QING = "xiaoxixiangqing"
    const val DI_ZHI = "dizhi"
    const val ZHUAN_QU = "zhuanqu"
    const val PIN_PAI = "pinpai"
    const val BANG_DING = "bangding"
    const val HE_TONG = "hetong"
    const val SHE_ZHI = "shezhi"
    const val SHUO_MING = "shuoming"
    const val SHOU_HOU = "shouhou"
    const val SHOU_CANG = "shoucang"
    const val ZI_ZHI = "zhizhi"
    const val TIAN_JIA_XU_QIU = "tianjiaxuqiu"
    const val BANG_ZHU = "bangzhu"
    const val WAN_SHAN = "wanshan"
    const val KE_FU = "kefu"
    const val GUO_LV = "guolv"
    const val GAI_MI_MA = "gaimima"
    const val XIANG_QING = "xiangqing"
    const val PU_TONG_FA_PIAO = "putongfapiao"
    const val ZU_HE = "zuhe"
    const val WO_DE = "wode"
    const val ZU_HE_XIANG_QING = "zuhexiangqing"
    const val FA_XIAN = "faxian"
    const val JI_FEN = "jifen"
    const val XIE_YI = "xieyi"
    const val GOU_WU_CHE = "gouwuche"
    const val GONG_GAO = "gonggao"
    const val FEN_LEI = "fenlei"
    const val QIE_HUAN = "qiehuan"
    const val CHOU_JIANG = "choujiang"
    const val QIANDAO = "qiandao"
    const val WU_LIU = "wuliu"
    const val FA_PIAO = "fapiao"
    const val XU_QIU = "xuqiu"
    const val XU_QIU_XIANG_QING = "xuqiuxiangqing"
    const val LIU_SHUI = "liushui"
    const val DUI_HUAN = "duihuan"
    const val TUI_KUAN_TUI_HUO = "tuikuantuihuo"
}

/**
 * The map is built on first access and then shared, and it holds 17 of the page keys. A page not
 * listed here, such as Pages.DENG_LU, gets null from a lookup. The map is a mutable HashMap, so a
 * put made anywhere changes what every later lookup sees.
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
