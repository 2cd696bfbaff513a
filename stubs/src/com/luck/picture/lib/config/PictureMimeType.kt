// Stand-in for PictureSelector's media kinds: its gallery offers the device's images (stubs/).
package com.luck.picture.lib.config

object PictureMimeType {
    /** The device's images. */
    fun ofImage(): Int = 1
}
