/*
 * Treats a string as a LiveEventBus channel key; postBus sends a value, null by default, to that
 * channel.
 */
package com.dorlavan.kelun.core.extension

import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable

fun String.getEventBus(): Observable<Any> = LiveEventBus.get(this)

fun String.postBus(value: Any? = null) {

    this.getEventBus().post(value)

}
