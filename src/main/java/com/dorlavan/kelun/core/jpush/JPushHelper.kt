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
        Handler().postDelayed({
            JPushInterface.setAlias(globalContext, bean?.id ?: "", object : TagAliasCallback {
                override fun gotResult(i: Int, s: String?, set: Set<String>?) {
                    if (i == 0) {
                        if (!TextUtils.isEmpty(s)) {
                            JPushInterface.resumePush(globalContext)
                        } else {
                            JPushInterface.stopPush(globalContext)
                        }
                        this@JPushHelper.log("----设置别名ok:" + s)
                    } else {
                        this@JPushHelper.log("----设置别名失败：" + i)
                    }
                }
            })
        }, 2000)

    }
}
