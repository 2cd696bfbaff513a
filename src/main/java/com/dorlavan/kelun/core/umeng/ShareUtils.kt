/*
 * Shares a web link card with a title, thumbnail and description to WeChat chat or Moments through
 * the Umeng ShareAction. A null bean is ignored. Any exception thrown while building or launching
 * the share is logged, not rethrown. All listener callbacks are empty, so the caller never learns
 * the outcome.
 */
package com.dorlavan.kelun.core.umeng

import android.app.Activity
import android.util.Log
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.dorlavan.kelun.core.model.ShareBean

object ShareUtils {
    /**
     * 微信分享
     */
    fun share(context: Activity, bean: ShareBean?) {
        if (bean == null) return
        try {
            val web = UMWeb(bean.link)
            web.setTitle(bean.title)//标题
            web.setThumb(UMImage(context, bean.img)) //缩略图
            web.setDescription(bean.content)//描述
            // Type 101 targets WeChat chat and 102 targets Moments; any other value defaults to
            // chat.
            val type = when (bean.type) {
                101 -> SHARE_MEDIA.WEIXIN
                102 -> SHARE_MEDIA.WEIXIN_CIRCLE
                else -> SHARE_MEDIA.WEIXIN
            }
            // The share is launched from the given activity, so context must be a live Activity.
            ShareAction(context)
                .setPlatform(type)//传入平台
                .withMedia(web)
                .setCallback(object : UMShareListener {
                    override fun onResult(share_media: SHARE_MEDIA) {
                    }

                    override fun onCancel(share_media: SHARE_MEDIA) {
                    }

                    override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                    }

                    override fun onStart(share_media: SHARE_MEDIA) {
                    }

                })
                .share()
        } catch (e: Exception) {
            Log.e("Share", e.message)
        }
    }

}
