// Stand-in for gongwen's MarqueeView SimpleMF (stubs/).
package com.gongwen.marqueen

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView

/** One single-line TextView per entry, showing the entry's text. */
class SimpleMF<E>(context: Context) : MarqueeFactory<TextView, E>(context) {

    override fun generateMarqueeItemView(data: E): TextView = TextView(mContext).apply {
        text = data.toString()
        gravity = Gravity.CENTER_VERTICAL
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }
}
