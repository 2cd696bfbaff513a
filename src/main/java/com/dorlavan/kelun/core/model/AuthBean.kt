/*
 * Immutable holder of one integer type value, compared by value.
 */
package com.dorlavan.kelun.core.model

data class AuthBean (val type:Int)
