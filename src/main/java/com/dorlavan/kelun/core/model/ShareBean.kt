/*
 * Immutable value grouping a share's title, content, image, link and integer type.
 */
package com.dorlavan.kelun.core.model

data class ShareBean(
    val type: Int,
    val title: String,
    val content: String,
    val img: String,
    val link: String
)
