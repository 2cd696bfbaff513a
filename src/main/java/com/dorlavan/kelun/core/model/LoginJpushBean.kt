/*
 * Carries the id that JPushHelper.login uses as the push alias.
 */
package com.dorlavan.kelun.core.model

data class LoginJpushBean(val id:String?)
