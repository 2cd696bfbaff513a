// Stand-in for UpdateAppUtils' update dialog, built in code (stubs/).
package update

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Shows the update dialog, built in code from UpdateAppUtils' title, content and text sizes;
 * confirming downloads apkUrl on a background thread into update.apk and shows the percent on the
 * button, then starts the install and closes, or re-enables the button after a failure. Unlike the
 * library, uiType is ignored here: the layout is always this same plain dialog.
 */
class UpdateAppActivity : Activity() {

    private lateinit var confirm: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar)
        super.onCreate(savedInstanceState)
        setFinishOnTouchOutside(false)
        val ui = UpdateAppUtils.uiConfig
        val pad = (20 * resources.displayMetrics.density).toInt()
        val title = TextView(this).apply {
            text = UpdateAppUtils.updateTitle
            ui.titleTextSize?.let { textSize = it }
            setTypeface(typeface, Typeface.BOLD)
        }
        val content = TextView(this).apply {
            text = UpdateAppUtils.updateContent
            ui.contentTextSize?.let { textSize = it }
            setPadding(0, pad / 2, 0, pad / 2)
        }
        val cancel = Button(this).apply {
            text = "暂不更新"
            setOnClickListener { finish() }
        }
        confirm = Button(this).apply {
            text = "立即更新"
            setOnClickListener { download() }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(title)
            addView(content)
            addView(LinearLayout(context).apply {
                gravity = Gravity.END
                addView(cancel)
                addView(confirm)
            })
        })
    }

    private fun download() {
        confirm.isEnabled = false
        val url = UpdateAppUtils.apkUrl
        val file = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: cacheDir, "update.apk")
        thread {
            val result = runCatching {
                val connection = URL(url).openConnection() as HttpURLConnection
                val total = connection.contentLength
                connection.inputStream.use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var done = 0L
                        var shown = -1L
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            val percent = if (total > 0) done * 100 / total else -1L
                            if (percent != shown) {
                                shown = percent
                                runOnUiThread { confirm.text = if (percent >= 0) "下载中 $percent%" else "下载中" }
                            }
                        }
                    }
                }
                connection.disconnect()
            }
            runOnUiThread {
                if (result.isSuccess) {
                    install(file)
                    finish()
                } else {
                    confirm.isEnabled = true
                    confirm.text = "下载失败，重试"
                }
            }
        }
    }

    /**
     * Opens the apk through the app's FileProvider, or by its file uri when none serves the file.
     */
    private fun install(file: File) {
        val uri = runCatching {
            val authority = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
                .first { FileProvider::class.java.isAssignableFrom(Class.forName(it.name)) }.authority
            FileProvider.getUriForFile(this, authority, file)
        }.getOrElse { Uri.fromFile(file) }
        startActivity(
            Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }
}
