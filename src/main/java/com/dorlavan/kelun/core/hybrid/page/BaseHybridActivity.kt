/*
 * Runs a hybrid page as an Android screen. It reads the page options from the launch intent and
 * maps activity lifecycle callbacks onto the controller's load, show, hide and unload events. It
 * also handles image picking: toPickImg stores a callback, asks for camera permission and opens
 * the picker, and onActivityResult later uploads the chosen files and passes the result to that
 * stored callback.
 */
package com.dorlavan.kelun.core.hybrid.page

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.luck.picture.lib.PictureSelector
import com.umeng.socialize.UMShareAPI
import com.dorlavan.kelun.core.arch.BaseActivity
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.toJSONBean
import com.dorlavan.kelun.core.utils.JSNetUtil
import com.dorlavan.kelun.core.utils.PermissionUtil
import com.dorlavan.kelun.core.view.PhotoPicker

@SuppressLint("Registered")
abstract class BaseHybridActivity : BaseActivity(), BaseViewController {

    override var options: String? = ""
    override var pid: String? = null
    override var page: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Options is null when the intent carries no such extra.
        options = intent.getStringExtra(BaseViewController.KEY_OF_INTENT_OPTIONS)
        page = options.toJSONBean().getString("page")
        // Runs only after options and page are set, because onLoad registers this page and sends
        // the options to the script.
        onLoad()
    }

    override fun onResume() {
        onShow()
        super.onResume()
    }

    override fun onPause() {
        onHide()
        super.onPause()
    }

    override fun onDestroy() {
        onUnload()
        super.onDestroy()
    }

    /**
     * Holds the callback between toPickImg and onActivityResult; a later call replaces an earlier
     * pending one.
     */
    private var onImgUpload: (String?) -> Unit = {}
    fun toPickImg(num: Int = 9, onImgUpload: (String?) -> Unit = {}) {
        this.onImgUpload = onImgUpload
        // If permission is denied the picker never opens and the callback is never invoked.
        PermissionUtil.checkCameraPermission(this) {
            if (it) {
                PhotoPicker.pickImg(this, num)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result reaches the share SDK first, whatever its request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.CODE_PICK_IMG) {
            PictureSelector.obtainMultipleResult(data)?.map {
                // Uses the compressed file when compression ran, otherwise the original path.
                if (it.isCompressed) it.compressPath else it.path
            }
                ?.run {
                    // An empty selection skips the upload and never shows the loading indicator.
                    if (isNotEmpty()) {
                        showHideLoading(true)
                        JSNetUtil.uploadImg(this, {
                            onImgUpload(it)
                            showHideLoading(false)
                        }, {
                            // A failed upload reports null, so callers must treat null as failure.
                            onImgUpload(null)
                            showHideLoading(false)
                        })
                    }
                }
        }
    }
}
