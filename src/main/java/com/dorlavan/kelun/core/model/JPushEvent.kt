/*
 * Wraps one string of push data, empty by default.
 */
package com.dorlavan.kelun.core.model

data class JPushEvent(var data: String = "")
