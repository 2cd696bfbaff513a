// Stand-in for PictureSelector's chosen image: the file's path; this gallery doesn't compress, so
// there is no compressed file (stubs/).
package com.luck.picture.lib.entity

class LocalMedia(val path: String) {
    val isCompressed: Boolean = false
    val compressPath: String = ""
}
