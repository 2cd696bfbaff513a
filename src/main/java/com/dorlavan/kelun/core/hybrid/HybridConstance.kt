/*
 * Holds the native page address for the hybrid layer as a compile-time constant.
 */
package com.dorlavan.kelun.core.hybrid

object HybridConstance {

    const val NATIVE_URL = "https://static.hybrid.example/YiYaoKuaPingTai/native/app.html"

}
