// Stand-in for UpdateAppUtils: update() opens a dialog with the title and content; confirming
// downloads apkUrl and starts its install (stubs/).
package update

import android.content.Intent
import extension.appContext
import model.UiConfig
import model.UpdateConfig

object UpdateAppUtils {
    internal var apkUrl = ""
    internal var updateTitle = ""
    internal var updateContent = ""
    internal var updateConfig = UpdateConfig()
    internal var uiConfig = UiConfig()

    fun getInstance() = this

    fun apkUrl(apkUrl: String) = apply { this.apkUrl = apkUrl }

    fun updateTitle(title: String) = apply { updateTitle = title }

    fun updateContent(content: String) = apply { updateContent = content }

    fun updateConfig(config: UpdateConfig) = apply { updateConfig = config }

    fun uiConfig(config: UiConfig) = apply { uiConfig = config }

    fun update() {
        appContext.startActivity(Intent(appContext, UpdateAppActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
