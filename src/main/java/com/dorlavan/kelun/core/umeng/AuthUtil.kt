/*
 * Fetches a user's profile from WeChat or QQ through the Umeng share SDK and maps it into an
 * AuthResponse. The AuthBean type picks the platform. Only onComplete calls onGetInfo; cancel,
 * error and start just log, so in those cases the caller hears nothing back.
 */
package com.dorlavan.kelun.core.umeng

import android.app.Activity
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.dorlavan.kelun.core.extension.getGlobalContext
import com.dorlavan.kelun.core.extension.log
import com.dorlavan.kelun.core.model.AuthBean
import com.dorlavan.kelun.core.model.AuthResponse

object AuthUtil {

    fun getPlatformInfo(auth: AuthBean, activity: Activity, onGetInfo: (info: AuthResponse) -> Unit) {
        // Type 102 selects WeChat and 103 selects QQ; any other value falls back to WeChat.
        val type = when (auth.type) {
            102 -> SHARE_MEDIA.WEIXIN
            103 -> SHARE_MEDIA.QQ
            else -> SHARE_MEDIA.WEIXIN
        }
        UMShareAPI.get(getGlobalContext()).getPlatformInfo(activity, type, object : UMAuthListener {
            override fun onComplete(share_media: SHARE_MEDIA, action: Int, data: MutableMap<String, String>) {
                val response = AuthResponse()
                // The original auth type is copied onto the response so the caller can tell which
                // platform answered.
                response.type = auth.type
                // Missing keys become empty strings, so uid, icon and name are never null.
                response.uid = data["uid"] ?: ""
                response.icon = data["iconurl"] ?: ""
                response.name = data["name"] ?: ""

                onGetInfo(response)
                log("-----获取到第三方信息-------")
            }

            override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                log("授权取消")
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                log("授权错误")
            }

            override fun onStart(p0: SHARE_MEDIA?) {
                log("授权开始")
            }

        })
    }

}
