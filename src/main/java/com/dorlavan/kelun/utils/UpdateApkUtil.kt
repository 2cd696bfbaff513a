/*
 * Asks the server whether a newer app version exists and, if so, shows an update dialog.
 * checkVersion sends the installed version name to the injected HybridService on the IO
 * dispatcher. It then configures and starts the update library on the main thread with the
 * returned URL and version. Exceptions from either step are caught and logged, not thrown.
 */
package com.dorlavan.kelun.utils

import com.dorlavan.kelun.core.extension.getGlobalContext
import com.dorlavan.kelun.core.extension.getVersionName
import com.dorlavan.kelun.core.extension.log
import com.dorlavan.kelun.core.net.HybridService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.LazyThreadSafetyMode
import model.UiConfig
import model.UpdateConfig
import update.UpdateAppUtils
import org.koin.core.KoinComponent
import org.koin.core.inject

object UpdateApkUtil : KoinComponent {

    private val service by inject<HybridService>()

    fun checkVersion() {
        val versionName = getGlobalContext().getVersionName()

        val map = HashMap<String, String>()
        // A missing version name is sent as "0".
        map["v"] = versionName ?: "0"
        GlobalScope.launch(Dispatchers.Main) {
            runCatching {
                // A null payload, or any need_update other than "101", ends the check without a
                // dialog.
                val apkVersion = withContext(Dispatchers.IO) {
                    service.updateApk(map).data
                }
                //检查到有新版本
                if (apkVersion != null && apkVersion.need_update == "101") {
                    UpdateAppUtils
                        .getInstance()
                        .apkUrl(apkVersion.apk_url ?: "")
                        .updateTitle("版本更新啦")
                        .updateContent("发现新版本: V${apkVersion.version_id}\n是否立即更新？")
                        .updateConfig(UpdateConfig().apply {
                            downloadBy = 257
                            alwaysShow = true
                        })
                        .uiConfig(UiConfig("PLENTIFUL", titleTextSize = 18f, contentTextSize = 16f))
                        .update()
                }
            }.onFailure {
                // Only the message is logged, and no error is shown on screen.
                log("检查版本更新错误：${it.message}=")
            }
        }
    }
}
