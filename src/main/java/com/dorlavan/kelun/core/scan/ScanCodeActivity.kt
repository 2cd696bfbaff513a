/*
 * Opens a scanner screen from anywhere and returns the scanned text through a one-shot static
 * callback. scan stores the callback and starts this activity from the global context, which is
 * why FLAG_ACTIVITY_NEW_TASK is added. onCreate hosts SDCaptureFragment, and on the first result
 * it invokes the callback, clears it and finishes.
 */
package com.dorlavan.kelun.core.scan

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getGlobalContext

class ScanCodeActivity : AppCompatActivity() {

    companion object {
        /**
         * Held statically across the launch; a second scan call replaces the first caller's
         * callback.
         */
        var onResult: ((String) -> Unit)? = null
        fun scan(onResult: (String) -> Unit) {
            this.onResult = onResult
            getGlobalContext().apply {
                startActivity(Intent(this, ScanCodeActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }
        }
    }

    private val captureFragment: SDCaptureFragment by lazy {
        SDCaptureFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, captureFragment)
            .commit()

        // A null scan becomes an empty string; clearing onResult afterwards stops the callback
        // from firing again.
        captureFragment.onResultCallback = {
            onResult?.invoke(it ?: "")
            onResult = null
            finish()
        }

        findViewById<ImageView>(R.id.btn_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }
}
