// Stand-in for gongwen's MarqueeView, with only the members this app calls (stubs/).
package com.gongwen.marqueen

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ViewFlipper
import com.gongwen.marqueen.util.OnItemClickListener

/** Flips through its factory's item views every few seconds, sliding up; a tap reports the item shown. */
open class MarqueeView<T : android.view.View, E> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewFlipper(context, attrs) {

    private var factory: MarqueeFactory<T, E>? = null
    private var onItemClickListener: OnItemClickListener<T, E>? = null
    private var started = false
    private val flip = object : Runnable {
        override fun run() {
            if (childCount > 1) showNext()
            postDelayed(this, FLIP_INTERVAL)
        }
    }

    init {
        inAnimation = slide(1f, 0f)
        outAnimation = slide(0f, -1f)
        setOnClickListener {
            val f = factory ?: return@setOnClickListener
            val position = displayedChild
            val view = f.marqueeViews.getOrNull(position) ?: return@setOnClickListener
            onItemClickListener?.onItemClickListener(view, f.data[position], position)
        }
    }

    private fun slide(fromY: Float, toY: Float) = TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY
    ).apply { duration = 500 }

    // Flips on its own timer while attached, whatever the window's visibility.
    override fun startFlipping() {
        // isFlipping() stays false here, because ViewFlipper's own startFlipping is never called;
        // in ViewFlipper, it turns true once flipping starts.
        started = true
        removeCallbacks(flip)
        postDelayed(flip, FLIP_INTERVAL)
    }

    override fun stopFlipping() {
        started = false
        removeCallbacks(flip)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (started) startFlipping()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(flip)
    }

    fun setMarqueeFactory(factory: MarqueeFactory<T, E>) {
        this.factory?.marqueeView = null
        this.factory = factory
        factory.marqueeView = this
        refresh()
    }

    internal fun refresh() {
        removeAllViews()
        factory?.marqueeViews?.forEach { addView(it) }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener<T, E>) {
        this.onItemClickListener = onItemClickListener
    }

    private companion object {
        /**
         * The gap between flips is fixed at 3000 ms, so setFlipInterval has no effect in this
         * stub, unlike ViewFlipper, where it sets the timer's interval.
         */
        const val FLIP_INTERVAL = 3000L
    }
}
