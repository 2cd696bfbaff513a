/*
 * Activity base that enables edge swipe-back through BGASwipeBackHelper, with the activity acting
 * as the helper's delegate. onCreate builds and configures the helper. When a swipe completes,
 * onSwipeBackLayoutExecuted asks the helper to go backward. The cancel and slide callbacks do
 * nothing, and isSupportSwipeBack returns true unless a subclass overrides it.
 */
package com.dorlavan.kelun.core.arch

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper

open class SwipeBackActivity : AppCompatActivity(), BGASwipeBackHelper.Delegate {
    private var mSwipeBackHelper: BGASwipeBackHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 必须要在 Application 的 onCreate 方法中执行 BGASwipeBackHelper.init 来初始化滑动返回
        initSwipeBackFinish()
    }

    /**
     * 初始化滑动返回
     */
    private fun initSwipeBackFinish() {
        // Passing this twice makes the activity both the helper's host and its callback delegate.
        mSwipeBackHelper = BGASwipeBackHelper(this, this)

        //设置是否启用右滑返回
        mSwipeBackHelper!!.setSwipeBackEnable(true)
        // 设置是否仅仅跟踪左侧边缘的滑动返回
        mSwipeBackHelper!!.setIsOnlyTrackingLeftEdge(true)
        // 设置是否是微信滑动返回样式
        mSwipeBackHelper!!.setIsWeChatStyle(true)
        // 设置是否显示滑动返回的阴影效果
        mSwipeBackHelper!!.setIsNeedShowShadow(true)
        // 设置阴影区域的透明是否根据滑动的距离渐变
        mSwipeBackHelper!!.setIsShadowAlphaGradient(true)
        // 设置触发释放后自动滑动返回的阈值
        mSwipeBackHelper!!.setSwipeBackThreshold(0.3f)
        // 设置底部导航条是否悬浮在内容上
        mSwipeBackHelper!!.setIsNavigationBarOverlap(false)
    }

    override fun onSwipeBackLayoutCancel() {

    }

    override fun onSwipeBackLayoutExecuted() {
        // Safe call; the helper is always set in onCreate before any swipe can finish.
        mSwipeBackHelper?.swipeBackward()
    }

    override fun onSwipeBackLayoutSlide(slideOffset: Float) {

    }

    /**
     * Subclasses can override this to turn swipe-back off for their screen.
     */
    override fun isSupportSwipeBack(): Boolean {
        return true
    }
}
