/*
 * Wraps one string payload, empty by default, compared by value.
 */
package com.dorlavan.kelun.core.model

data class NotiEvent(var data: String="")
