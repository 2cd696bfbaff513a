/*
 * Holds the update-check response fields, all kept as nullable strings.
 */
package com.dorlavan.kelun.utils

data class ApkVersion(
    val need_update: String?,
    val apk_url: String?,
    val version_id: String?
)
