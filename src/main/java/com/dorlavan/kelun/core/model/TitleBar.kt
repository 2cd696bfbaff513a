/*
 * Mutable settings for a title bar: visibility, texts, image resources, click callbacks and
 * immersion flags. Every property has a default, and the callbacks default to no-ops, so callers
 * set only what differs.
 */
package com.dorlavan.kelun.core.model

import com.dorlavan.kelun.R

data class TitleBar(
    var show: Boolean = true,
    var title: CharSequence = "",
    var rightTitle: String = "",
    var leftImgResId: Int = R.mipmap.ic_title_back,
    var rightImgResId: Int = 0,
    var onLeftClick: () -> Unit = {},
    var onRightTextClick: () -> Unit = {},
    var onRightImgClick: () -> Unit = {},
    val immersionConfig: ImmersionConfig = ImmersionConfig()
) {

    // The config reference is val, so it cannot be replaced, but its flags are var and can be
    // changed in place.
    class ImmersionConfig(
        var immersion: Boolean = true,
        var fitsSystemWindows: Boolean = true,
        var statusBarDarkFont: Boolean = true
    )
}
