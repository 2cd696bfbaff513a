// Stand-in for gongwen's MarqueeView OnItemClickListener (stubs/).
package com.gongwen.marqueen.util

import android.view.View

/** Told the tapped item view, its data and its position in the factory's data. */
fun interface OnItemClickListener<V : View, E> {
    fun onItemClickListener(view: V, data: E, position: Int)
}
