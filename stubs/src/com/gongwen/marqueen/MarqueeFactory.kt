// Stand-in for gongwen's MarqueeView MarqueeFactory (stubs/).
package com.gongwen.marqueen

import android.content.Context
import android.view.View

/** Makes one item view per data entry; [MarqueeView] flips through them. */
abstract class MarqueeFactory<T : View, E>(protected val mContext: Context) {

    val data = ArrayList<E>()
    val marqueeViews = ArrayList<T>()
    internal var marqueeView: MarqueeView<T, E>? = null

    protected abstract fun generateMarqueeItemView(data: E): T

    fun setData(datas: List<E>) {
        data.clear()
        data.addAll(datas)
        marqueeViews.clear()
        datas.forEach { marqueeViews.add(generateMarqueeItemView(it)) }
        marqueeView?.refresh()
    }
}
