/*
 * Holds an optional name and mutable URL, both null by default.
 */
package com.dorlavan.kelun.core.model

data class PushModel(
        val name: String? = null,
        var url: String? = null
)
