/*
 * Holds three compile-time string constants used as the app key, ID and secret settings.
 */
package com.dorlavan.kelun.config

object BaseConfig {
    const val UM_KEY = "YOUR_UMENG_APP_KEY"
    const val UM_WX_ID = "YOUR_WECHAT_APP_ID"
    const val UM_WX_SECRET = "YOUR_WECHAT_APP_SECRET"
}
