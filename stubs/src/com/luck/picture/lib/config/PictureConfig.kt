// Stand-in for PictureSelector's selection modes (stubs/).
package com.luck.picture.lib.config

object PictureConfig {
    /** Several images may be chosen, up to the gallery's maxSelectNum. */
    const val MULTIPLE = 2
}
