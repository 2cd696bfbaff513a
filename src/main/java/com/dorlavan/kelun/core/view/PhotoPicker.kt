package com.dorlavan.kelun.core.view

import android.app.Activity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

object PhotoPicker {
    /**
     * The picker result arrives in the activity's onActivityResult with this request code, so no
     * other request started from that activity should use 10021.
     */
    const val CODE_PICK_IMG: Int = 10021


    /**
     * Selection allows 1 to maxNum images, 9 by default.
     */
    fun pickImg(activity: Activity, maxNum: Int = 9) {
        @Suppress("SpellCheckingInspection") PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())                 //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(maxNum)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选or单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .compress(true)// 是否压缩 true or false
                .cropCompressQuality(90)// 压缩质量 int
                .imageSpanCount(3)// 每行显示个数 int
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .previewEggs(true)// 预览图片时是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .minimumCompressSize(200)// 小于200kb的图片不压缩 int
                .sizeMultiplier(1.0f)  //截图压缩比，范围：0-1
                .forResult(CODE_PICK_IMG)//结果回调onActivityResult code
    }
}
