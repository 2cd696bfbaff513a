/*
 * Sets up process-wide services once, when the application starts and before any activity of the
 * process is created. It stores the application context globally and starts Koin with
 * appKoinConfig. It then initializes MMKV, the X5 web core, Umeng analytics and sharing, JPush and
 * the swipe-back helper, in that order, all synchronously on the main thread.
 */
package com.dorlavan.kelun.core.arch

import android.app.Application
import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper
import cn.jpush.android.api.JPushInterface
import com.tencent.mmkv.MMKV
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.QbSdk.PreInitCallback
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.dorlavan.kelun.config.BaseConfig
import com.dorlavan.kelun.core.extension.setGlobalContext
import com.dorlavan.kelun.di.appKoinConfig
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first, ahead of Koin and every SDK init in this method.
        setGlobalContext(applicationContext)
        startKoin {
            androidLogger(Level.ERROR)
            androidContext(applicationContext)

            modules(appKoinConfig)
        }
        MMKV.initialize(this)
        initX5()
        initUmeng()
        initJPush()
        // SwipeBackActivity builds its own helper in each activity's onCreate, which runs after
        // this global init.
        BGASwipeBackHelper.init(this, null)
    }

    private fun initJPush() {
        JPushInterface.setDebugMode(false)
        JPushInterface.init(this)
    }

    private fun initUmeng() {
        // Uses the app key from BaseConfig, the channel "umeng" and the phone device type.
        UMConfigure.init(this, BaseConfig.UM_KEY, "umeng", UMConfigure.DEVICE_TYPE_PHONE, "")

        // The share API instance is fetched here and fetched again below to apply the share
        // config.
        UMShareAPI.get(applicationContext)
        PlatformConfig.setWeixin(BaseConfig.UM_WX_ID, BaseConfig.UM_WX_SECRET)
        val config = UMShareConfig()

        // Enables authorization when requesting user info.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(applicationContext).setShareConfig(config)
    }

    private fun initX5() {
        // Both callbacks are empty, so the X5 core initializes without the app reacting to its
        // result.
        val cb: PreInitCallback = object : PreInitCallback {
            override fun onViewInitFinished(arg0: Boolean) {

            }

            override fun onCoreInitFinished() {

            }
        }
        //x5内核初始化接口
        QbSdk.initX5Environment(applicationContext, cb)
    }


}
