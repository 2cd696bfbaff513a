/*
 * Adds touch and click behaviour to views: throttled clicks, scale or alpha feedback while
 * pressed, a fade-out, and a lock that keeps a bottom sheet expanded. The helpers install
 * listeners through setOnClickListener or setOnTouchListener, which replaces any listener of that
 * kind already on the view. Each call keeps its own state, such as the last click time, inside its
 * closure.
 */
package com.dorlavan.kelun.core.extension

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * @param duration      两次点击事件间隔，默认0.8s
 * @param block 点击回调
 * view.clickThrottle { // doSomething }
 */
fun View.clickThrottle(
    duration: Long = 800,
    block: (View) -> Unit
) {
    // This starts at 0, so the first click always passes. Only accepted clicks update it, so
    // ignored clicks never extend the wait.
    var lastClickTime = 0L
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(view: View) {
            val currentClickTime = System.currentTimeMillis()
            // The check is strictly greater: with duration 800, a click 800 ms after the last
            // accepted one is dropped and one at 801 ms runs.
            if (currentClickTime - lastClickTime > duration) {
                lastClickTime = currentClickTime
                block(view)
            }
        }
    })
}

/**
 * arrayOf(view1, view2).clickThrottle(300) { it -> // doSomeThing() }
 */
fun Array<View>.clickThrottle(
    duration: Long = 800,
    block: (View) -> Unit
) {
    forEach {
        // Each view gets its own timer, so clicks on different views in the array are not
        // throttled against each other.
        var lastClickTime = 0L
        it.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentClickTime = System.currentTimeMillis()
                if (currentClickTime - lastClickTime > duration) {
                    lastClickTime = currentClickTime
                    block(view)
                }
            }
        })
    }
}

/**
 * 为View设置触摸时缩小效果
 * @param toScale 缩小值，值越小view在点击后会变的越小，值为1不做缩小
 * @param duration 动画时间
 * @param targetView 目标View，默认为当前调用showScaleOnTouch的View，否则targetView里设置的View也会生效
 * 用法如下：
 * imageView.showScaleOnTouch(); 可以
 * 或者直接调用targetView：
 * imageView1.showScaleOnTouch(targetView = imageView2)：imageView2可以缩小，但imageView1触摸后不会缩小
 */
fun View.showScaleOnTouch(
    toScale: Float = 0.95f,
    duration: Long = 200,
    targetView: View = this
) {
    // Being clickable makes the view consume ACTION_DOWN, so it keeps receiving ACTION_UP and
    // ACTION_CANCEL.
    isClickable = true
    // Both animators are built once and reused on every touch. They scale targetView, which may be
    // a different view from the one that was touched.
    val downAnimator = ValueAnimator.ofFloat(1f, toScale).apply {
        this.duration = duration
        addUpdateListener {
            val value = it.animatedValue as Float
            targetView.scaleX = value
            targetView.scaleY = value
        }
    }
    val upAnimator = ValueAnimator.ofFloat(toScale, 1f).apply {
        this.duration = duration
        addUpdateListener {
            val value = it.animatedValue as Float
            targetView.scaleX = value
            targetView.scaleY = value
        }
    }
    setOnTouchListener { _, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> downAnimator.start()
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> upAnimator.start()
        }
        // Returning false lets the view's own touch handling, including its click listener, still
        // run.
        false
    }
}

/**
 * 为View设置触摸时，透明度变化效果
 * (设置事件的view会自动添加点击效果，无需使用addRipple或setSelectableBackground)
 * @param pressAlpha 按下时透明度，不宜过小
 * @param upAlpha 抬起时透明度
 */
fun View.changeAlphaOnTouch(
    pressAlpha: Float = 0.6f,
    upAlpha: Float = 1.0f
) {
    isClickable = true
    setOnTouchListener { _, event ->
        when (event.action) {
            // Alpha changes instantly, with no animation.
            MotionEvent.ACTION_DOWN -> alpha = pressAlpha
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> alpha = upAlpha
        }
        false
    }
}

// 底部弹窗禁止滑动
fun BottomSheetDialogFragment.forbidScroll() {
    // The listener runs after the next layout so the fragment view has a parent. If view is null,
    // nothing is registered.
    view?.viewTreeObserver?.addOnGlobalLayoutListener(object :
        ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener removes itself so the behaviour is set up only once.
            view?.viewTreeObserver?.removeGlobalOnLayoutListener(this)
            val designBottomSheet = view?.parent as? View
            if (designBottomSheet != null) {
                // BottomSheetBehavior.from throws if the parent is not a CoordinatorLayout child
                // with that behaviour.
                val behavior = BottomSheetBehavior.from(designBottomSheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.addBottomSheetCallback(object :
                    BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // As soon as the user starts dragging, the sheet is forced back to
                        // expanded, so dragging can never collapse or hide it.
                        if (newState == BottomSheetBehavior.STATE_DRAGGING)
                            behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    }
                })
            }
        }
    })
}

fun View.fadeOut(duration: Long = 800) {
    // The fade always starts at full opacity, whatever the view's current alpha.
    val animator = ValueAnimator.ofFloat(1f, 0f)
    animator.duration = duration
    animator.addUpdateListener {
        alpha = it.animatedValue as Float
    }
    animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            // Alpha is left at 0, so making the view visible again shows nothing until its alpha
            // is reset. Because Android calls onAnimationEnd after a cancel too, a cancelled fade
            // still hides the view.
            this@fadeOut.visibility = View.GONE
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }

    })
    animator.start()
}
