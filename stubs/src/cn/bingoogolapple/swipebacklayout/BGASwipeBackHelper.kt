// Stand-in for BGASwipeBackHelper: no edge gesture is tracked, so the look-and-feel options take no
// effect; swipeBackward finishes the activity (stubs/).
package cn.bingoogolapple.swipebacklayout

import android.app.Activity
import android.app.Application
import android.view.View

class BGASwipeBackHelper(private val activity: Activity, private val delegate: Delegate) {

    interface Delegate {
        fun isSupportSwipeBack(): Boolean

        fun onSwipeBackLayoutSlide(slideOffset: Float)

        fun onSwipeBackLayoutCancel()

        fun onSwipeBackLayoutExecuted()
    }

    companion object {
        fun init(application: Application, problemViewClasses: List<Class<out View>>?) {}
    }

    fun setSwipeBackEnable(enable: Boolean) {}

    fun setIsOnlyTrackingLeftEdge(onlyTrackingLeftEdge: Boolean) {}

    fun setIsWeChatStyle(weChatStyle: Boolean) {}

    fun setIsNeedShowShadow(needShowShadow: Boolean) {}

    fun setIsShadowAlphaGradient(shadowAlphaGradient: Boolean) {}

    fun setSwipeBackThreshold(threshold: Float) {}

    fun setIsNavigationBarOverlap(overlap: Boolean) {}

    /**
     * Goes back from the activity: it is finished.
     */
    fun swipeBackward() {
        activity.finish()
    }
}
