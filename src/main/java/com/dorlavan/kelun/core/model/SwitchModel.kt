/*
 * Holds an index that defaults to zero when omitted, though null may still be passed explicitly.
 */
package com.dorlavan.kelun.core.model

data class SwitchModel(
    val index: Int? = 0
)
