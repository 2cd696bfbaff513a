// Stand-in for ZXingLite's CaptureFragment: there is no camera; its one frame is the image file named
// by system property "kelun.scan_image", decoded with zxing core when the fragment shows (stubs/).
package com.king.zxing

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import kotlin.concurrent.thread

abstract class CaptureFragment : Fragment() {

    val captureHelper = CaptureHelper()

    private var scanned = false

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onResume() {
        super.onResume()
        if (scanned && !captureHelper.continuousScan) return
        val path = System.getProperty("kelun.scan_image") ?: return
        thread {
            val result = captureHelper.decode(path) ?: return@thread
            Handler(Looper.getMainLooper()).post {
                if (isResumed && !(scanned && !captureHelper.continuousScan)) {
                    scanned = true
                    onResultCallback(result)
                }
            }
        }
    }

    /**
     * Gets each decoded text; true means it was handled.
     */
    open fun onResultCallback(result: String?): Boolean = false
}
