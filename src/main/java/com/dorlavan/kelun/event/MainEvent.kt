/*
 * Holds string constants naming events; each value equals its constant's name.
 */
package com.dorlavan.kelun.event

object MainEvent {

    /**
     * 测试
     */
    const val EVENT_TEST = "EVENT_TEST"
}
