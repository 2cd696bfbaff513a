/*
 * yes runs its block only for true, no for false or null; both return the receiver for chaining.
 */
package com.dorlavan.kelun.core.extension

infix fun Boolean?.yes(block: () -> Unit): Boolean? {
    if (this == true) {
        block()
    }
    return this
}

infix fun Boolean?.no(block: () -> Unit): Boolean? {
    if (this != true) {
        block()
    }
    return this
}
