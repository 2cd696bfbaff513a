/*
 * Treats the receiver string either as a phone number to open in the dialer or as text to
 * highlight against a keyword.
 */
package com.dorlavan.kelun.core.extension

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri

/**
 * 拨打电话
 */
fun String.callPhone(activity: Activity?) {
    val intent = Intent(Intent.ACTION_DIAL)
    // ACTION_DIAL only opens the dialer with the number filled in, and a null activity makes the
    // call do nothing.
    intent.data = Uri.parse("tel:$this")
    activity?.startActivity(intent)
}

fun String.highlight(keyword: String, color: Int = Color.parseColor("#3D7CF5")): CharSequence {
    // Without globalContext the plain string comes back unstyled.
    return if (globalContext == null) {
        this
    } else {
        spannableStringBuilder(globalContext) {
            for (char in this@highlight) {
                append(char.toString())
                // Matching is per character and ignores case, not by substring: for "Apple" with
                // keyword "pe", the call runs after p, p and e.
                if (keyword.contains(char, true)) {
                    foregroundColor(color)
                }
            }
        }
    }
}
