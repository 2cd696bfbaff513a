/*
 * Wraps the zxing CaptureFragment as a single-shot code scanner with a torch toggle, and passes
 * each decoded string to a callback the host can replace. onActivityCreated sets up the capture
 * helper, wires the light button and syncs its icon and label before calling super.
 */
package com.dorlavan.kelun.core.scan

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.king.zxing.CaptureFragment
import com.dorlavan.kelun.R

class SDCaptureFragment : CaptureFragment() {

    /**
     * Torch state, flipped on each tap of the light button and read by update to choose the icon
     * and label.
     */
    private var lightOn = false

    var onResultCallback: (String?) -> Unit = {}

    override fun getLayoutId() = R.layout.fragment_gaia_capture

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        captureHelper
            .playBeep(true)
            .vibrate(true)
            .supportVerticalCode(true)
            .continuousScan(false)
            .supportLuminanceInvert(true)

        // The view lookups assume the fragment's layout has already been inflated by this point.
        view!!.findViewById<ImageView>(R.id.iv_light).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                lightOn = !lightOn
                captureHelper.cameraManager.setTorch(lightOn)
                update()
            }
        })

        update()

        super.onActivityCreated(savedInstanceState)
    }

    private fun update() {
        // The icon and label are set together, so both always match lightOn.
        view!!.findViewById<ImageView>(R.id.iv_light).setImageResource(if (lightOn) R.mipmap.ic_light_on else R.mipmap.ic_light_off)
        with(view!!.findViewById<TextView>(R.id.tv_light)) {
            // The label names the action the next tap will perform: turn off when the torch is
            // lit, turn on when it is dark.
            text = if (lightOn) "关闭" else "开启"
        }

    }

    /**
     * Every result, null included, goes to the callback, and true is returned in every case.
     */
    override fun onResultCallback(result: String?): Boolean {
        onResultCallback.invoke(result)
        return true
    }
}
