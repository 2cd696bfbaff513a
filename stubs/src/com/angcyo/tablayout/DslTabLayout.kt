// Stand-in for angcyo's DslTabLayout, with only the members this app calls (stubs/).
package com.angcyo.tablayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/** What the tab layout tells its owner; set through [DslTabLayout.configTabLayoutConfig]. */
class DslTabLayoutConfig {
    /** (previous selection, new selection, same tab again, tapped by the user) */
    var onSelectIndexChange: (fromIndexList: List<Int>, selectIndexList: List<Int>, reselect: Boolean, fromUser: Boolean) -> Unit =
        { _, _, _, _ -> }
}

/**
 * A row whose child views are the tabs: a tap on a child selects it. The selected child is marked
 * selected and underlined, and the selection is reported to the config's onSelectIndexChange.
 */
open class DslTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val tabLayoutConfig = DslTabLayoutConfig()

    /** Index of the selected tab, -1 while none is. */
    var currentItemIndex = -1
        private set

    /** Told of every selection; [com.angcyo.tablayout.delegate2.ViewPager2Delegate] moves its pager with it. */
    var onTabSelected: ((Int) -> Unit)? = null

    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val indicatorHeight = 2 * resources.displayMetrics.density

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setWillNotDraw(false)
    }

    fun configTabLayoutConfig(config: DslTabLayoutConfig.() -> Unit) {
        tabLayoutConfig.config()
    }

    fun setCurrentItem(index: Int, notify: Boolean = true, fromUser: Boolean = false) {
        if (index !in 0 until childCount) return
        val from = currentItemIndex
        val reselect = from == index
        if (reselect && !fromUser) return
        currentItemIndex = index
        for (i in 0 until childCount) getChildAt(i).isSelected = i == index
        invalidate()
        if (notify) {
            tabLayoutConfig.onSelectIndexChange(if (from < 0) emptyList() else listOf(from), listOf(index), reselect, fromUser)
        }
        onTabSelected?.invoke(index)
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        child.setOnClickListener { setCurrentItem(indexOfChild(it), fromUser = true) }
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        if (currentItemIndex >= childCount) currentItemIndex = -1
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val tab = getChildAt(currentItemIndex) ?: return
        indicatorPaint.color = (tab as? TextView)?.currentTextColor ?: Color.BLACK
        canvas.drawRect(tab.left.toFloat(), height - indicatorHeight, tab.right.toFloat(), height.toFloat(), indicatorPaint)
    }
}
