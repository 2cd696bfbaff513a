// Stand-in for ZXingLite's CaptureHelper: the scan options and the decoding of one frame with zxing
// core; beep and vibration are not played (stubs/).
package com.king.zxing

import android.graphics.BitmapFactory
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.io.File

class CaptureHelper internal constructor() {

    val cameraManager = CameraManager()

    internal var continuousScan = false
    private var supportVerticalCode = false
    private var supportLuminanceInvert = false

    fun playBeep(playBeep: Boolean) = this

    fun vibrate(vibrate: Boolean) = this

    fun supportVerticalCode(support: Boolean) = apply { supportVerticalCode = support }

    fun continuousScan(continuousScan: Boolean) = apply { this.continuousScan = continuousScan }

    fun supportLuminanceInvert(support: Boolean) = apply { supportLuminanceInvert = support }

    /**
     * The text of the code in the image file, or null when none is read. Trying harder also tries
     * the image turned, for codes that stand upright.
     */
    internal fun decode(path: String): String? {
        val bytes = runCatching { File(path).readBytes() }.getOrNull() ?: return null
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val hints = HashMap<DecodeHintType, Any>()
        if (supportVerticalCode) hints[DecodeHintType.TRY_HARDER] = true
        if (supportLuminanceInvert) hints[DecodeHintType.ALSO_INVERTED] = true
        val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        return runCatching { MultiFormatReader().decode(image, hints).text }.getOrNull()
    }
}

/**
 * There is no flashlight: the torch state is only kept.
 */
class CameraManager internal constructor() {
    var isTorchOn = false
        private set

    fun setTorch(on: Boolean) {
        isTorchOn = on
    }
}
