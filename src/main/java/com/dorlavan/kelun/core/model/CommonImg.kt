/*
 * Image entry with a flag and URL, defaulting to false and empty.
 */
package com.dorlavan.kelun.core.model

data class CommonImg(var isAdd:Boolean = false,var url:String = "")
