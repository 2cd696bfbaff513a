/*
 * Mutable auth result whose fields default to 0 or empty strings.
 */
package com.dorlavan.kelun.core.model

data class AuthResponse(var type: Int = 0, var uid: String = "", var name: String = "", var icon: String = "")
