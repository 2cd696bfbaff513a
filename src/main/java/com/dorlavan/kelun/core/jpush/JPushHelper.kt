/*
 * Resumes push delivery, then after 2000 ms sets the alias to the bean's id; on result code 0 a
 * non-empty alias keeps push on and an empty one stops it.
 */
package com.dorlavan.kelun.core.jpush

import android.os.Handler
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback
import com.dorlavan.kelun.core.extension.globalContext
import com.dorlavan.kelun.core.extension.log
import com.dorlavan.kelun.core.model.LoginJpushBean

object JPushHelper {

    fun login(bean: LoginJpushBean?) {
        JPushInterface.resumePush(globalContext)
        // Handler() binds to the calling thread's Looper, so call login from a thread that has
        // one.
        Handler().postDelayed({
            // A null bean or null id gives the alias "", so a successful reply turns push off.
            JPushInterface.setAlias(globalContext, bean?.id ?: "", object : TagAliasCallback {
                override fun gotResult(responseCode: Int, alias: String?, tags: Set<String>?) {
                    if (responseCode == 0) {
                        if (!TextUtils.isEmpty(alias)) {
                            JPushInterface.resumePush(globalContext)
                        } else {
                            JPushInterface.stopPush(globalContext)
                        }
                        this@JPushHelper.log("----设置别名ok:" + alias)
                    } else {
                        this@JPushHelper.log("----设置别名失败：" + responseCode)
                    }
                }
            })
        }, 2000)

    }
}
