// Stand-in for gongwen's MarqueeView SimpleMarqueeView (stubs/).
package com.gongwen.marqueen

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** A MarqueeView of TextViews, for use with [SimpleMF]. */
open class SimpleMarqueeView<E> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : MarqueeView<TextView, E>(context, attrs)
