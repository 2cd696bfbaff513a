// Stand-in for PictureSelector: openGallery's options start GalleryActivity, a picker over the
// device's images, for a result; obtainMultipleResult reads its answer (stubs/).
package com.luck.picture.lib

import android.app.Activity
import android.content.Intent
import com.luck.picture.lib.entity.LocalMedia

class PictureSelector private constructor(private val activity: Activity) {

    /** Only images are offered, whatever the kind. */
    fun openGallery(mimeType: Int) = Gallery(activity)

    /** The gallery's options; those it has no use for (no preview, crop or compression) are taken and left. */
    class Gallery internal constructor(private val activity: Activity) {
        private var max = 9
        private var min = 0
        private var spanCount = 4

        fun maxSelectNum(num: Int) = apply { max = num }
        fun minSelectNum(num: Int) = apply { min = num }
        fun selectionMode(mode: Int) = this
        fun previewImage(enable: Boolean) = this
        fun compress(enable: Boolean) = this
        fun cropCompressQuality(quality: Int) = this
        fun imageSpanCount(count: Int) = apply { spanCount = count }
        fun scaleEnabled(enable: Boolean) = this
        fun previewEggs(enable: Boolean) = this
        fun minimumCompressSize(kb: Int) = this
        fun sizeMultiplier(multiplier: Float) = this

        /** The chosen images come back to the activity's onActivityResult under requestCode. */
        fun forResult(requestCode: Int) {
            activity.startActivityForResult(
                Intent(activity, GalleryActivity::class.java)
                    .putExtra(GalleryActivity.MAX, max)
                    .putExtra(GalleryActivity.MIN, min)
                    .putExtra(GalleryActivity.SPAN, spanCount), requestCode
            )
        }
    }

    companion object {
        fun create(activity: Activity) = PictureSelector(activity)

        /** The images chosen in the gallery, in the order they were tapped. */
        fun obtainMultipleResult(data: Intent?): List<LocalMedia> =
            data?.getStringArrayListExtra(GalleryActivity.RESULT).orEmpty().map { LocalMedia(it) }
    }
}
