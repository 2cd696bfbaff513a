/*
 * Serves as a base for screens: it places a subclass layout inside a shared container that also
 * holds a title bar and an error view, and it keeps a static stack of live activities. onCreate
 * runs the hooks in a fixed order (initView, initTitleBar, initData, initObserver), so subclasses
 * can set titleBar and error handlers in initView before the bar is applied. Helpers start other
 * screens with a bundle that the target reads back through the lazy bundle property, and they bind
 * LiveData to this activity's lifecycle.
 */
package com.dorlavan.kelun.core.arch

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.gyf.immersionbar.ImmersionBar
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.clickThrottle
import com.dorlavan.kelun.core.extension.getEventBus
import com.dorlavan.kelun.core.extension.hideKeyBoardOnTouch
import com.dorlavan.kelun.core.model.TitleBar
import com.dorlavan.kelun.core.view.LoadingDialog
import com.dorlavan.kelun.core.view.TitleBarView
import kotlin.system.exitProcess

open class BaseActivity : SwipeBackActivity() {
    /**
     * The value -1 means no subclass layout; onCreate inflates into the content container only
     * when the value is 0 or more.
     */
    open val layoutId: Int = -1
    /**
     * initTitleBar reads this after initView, so subclasses can change it in initView or call
     * refresh later; the left button defaults to back.
     */
    val titleBar: TitleBar = TitleBar().apply {
        onLeftClick = { onBackPressed() }
    }

    /**
     * 二级页面加载网络出错时点击事件
     */
    var onErrorClick: () -> Unit = {}

    companion object {
        const val KEY_OF_INTENT_BUNDLE = "KEY_OF_INTENT_BUNDLE"
        /**
         * Activities are added in onCreate and removed in onDestroy, so the last entry is the most
         * recently created activity still alive.
         */
        private val activityStack: MutableList<BaseActivity> = arrayListOf()
        fun getActivityList() = activityStack
        /**
         * last() throws NoSuchElementException when no BaseActivity is in the stack.
         */
        fun getCurrentActivity(): BaseActivity = getActivityList().last()
        /**
         * Finishes each tracked activity, empties the stack, then ends the process with status 0.
         */
        fun exitApp() {
            for (activity in getActivityList())
                activity.finish()
            activityStack.removeAll(getActivityList())
            exitProcess(0)
        }
    }

    protected val bundle: Bundle by lazy {
        // Falls back to an empty Bundle, so subclasses can read extras without null checks; launch
        // and PickImgAdapter store their extras under this key.
        intent.getBundleExtra(KEY_OF_INTENT_BUNDLE) ?: Bundle()
    }

    /**
     * Built on first use by showHideLoading. Back and outside taps cannot cancel it, so each show
     * must be paired with showHideLoading(false).
     */
    private val progressDialog: LoadingDialog by lazy {
        LoadingDialog.Builder(this)
            .setMessage("加载中")
            .setCancelable(false)
            .setCancelOutside(false)
            .create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 不能旋转屏幕
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        if (layoutId > -1)
            layoutInflater.inflate(layoutId, null)
                .also {
                    findViewById<FrameLayout>(R.id.fl_container_normal)
                        .addView(it)
                }
        // The activity is pushed before the init hooks, so getCurrentActivity already returns it
        // inside them.
        activityStack.add(this@BaseActivity)
        initView()
        initTitleBar()
        initData()
        initObserver()
    }

    /**
     * 根据config配置显示相应的标题
     */
    private fun initTitleBar() {
        // Visibility follows titleBar.show, and a shown bar receives the whole config; the
        // immersion block below runs whether or not the bar is shown.
        val hasTitle = titleBar.show
        if (hasTitle) {
            findViewById<TitleBarView>(R.id.title_bar).visibility = View.VISIBLE
            findViewById<TitleBarView>(R.id.title_bar).setTitleContent(titleBar)
        }
        if (!hasTitle)
            findViewById<TitleBarView>(R.id.title_bar).visibility = View.GONE
        with(titleBar.immersionConfig) {
            if (immersion) {
                ImmersionBar.with(this@BaseActivity)
                    .apply {
                        if (fitsSystemWindows) {
                            // A white status bar colour is set only when content fits system
                            // windows; otherwise no colour is set here.
                            statusBarColor(R.color.white)
                        }
                    }
                    .statusBarDarkFont(statusBarDarkFont)
                    .fitsSystemWindows(fitsSystemWindows)
                    .init()
            }
        }
    }

    /**
     * 页面控件初始化
     */
    open fun initView() {
        showNormal()
        // The lambda reads onErrorClick at click time, so a handler assigned after initView still
        // runs; the 800 ms interval is passed to clickThrottle.
        findViewById<View>(R.id.error_view).clickThrottle(800L) { onErrorClick() }
    }

    /**
     * 初始化数据
     */
    open fun initData() {}

    /**
     * 初始化接口数据监听器
     */
    open fun initObserver() {}

    /**
     * 显示/隐藏进度条
     */
    fun showHideLoading(show: Boolean) {
        // The first call in either branch builds the lazy dialog.
        if (show) progressDialog.show()
        else progressDialog.dismiss()
    }

    /**
     * 手动刷新标题栏
     * 在代码中改变监听标题配置后调用刷新
     */
    fun TitleBar.refresh() {
        // Re-runs initTitleBar, which reads this activity's titleBar field rather than the
        // receiver.
        initTitleBar()
    }

    /**
     * 显示内容布局和隐藏错误布局
     */
    fun showNormal() {
        findViewById<View>(R.id.error_view).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fl_container_normal).visibility = View.VISIBLE
    }

    /**
     * 显示错误布局和隐藏内容布局
     */
    fun showError() {
        findViewById<View>(R.id.error_view).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fl_container_normal).visibility = View.GONE
    }

    /**
     * 页面跳转
     * requestCode为null时为直接跳转
     * T: 跳转的目标页面
     * finish: 是否关闭当前页面
     * intentBundle: 传递的参数
     * requestCode: 传递的请求码
     */
    inline fun <reified T : BaseActivity> launch(
        finish: Boolean = false,
        intentBundle: Bundle? = null,
        requestCode: Int? = null,
    ) {
        // Both branches put intentBundle, which may be null, under KEY_OF_INTENT_BUNDLE; for null,
        // the target's bundle property yields an empty Bundle.
        if (requestCode == null) {
            Intent(this, T::class.java).apply {
                putExtra(KEY_OF_INTENT_BUNDLE, intentBundle)
            }.run {
                startActivity(this)
            }
        }
        // 带回调的跳转
        else {
            Intent(this, T::class.java).apply {
                putExtra(KEY_OF_INTENT_BUNDLE, intentBundle)
            }.run {
                // The result returns through onActivityResult with this same requestCode.
                startActivityForResult(this, requestCode)
            }
        }
        // Runs after either start call, so the target is launched before this activity finishes.
        if (finish) finish()
    }

    override fun onDestroy() {
        // Removing here keeps getCurrentActivity from returning this activity once it is
        // destroyed.
        activityStack.remove(this@BaseActivity)
        super.onDestroy()
    }

    /**
     * 响应式数据监听在BaseActivity的initObserver中进行监听
     * 子类无需在监听前进行判断存在性和强制转换
     * 无需将owner填充
     * 直接在对象的observe-block中完成数据监听操作
     */
    fun <T> LiveData<T>?.observe(block: (T) -> Unit) = this?.observe(this@BaseActivity, Observer {
        block(it)
    })

    /**
     * 事件总线监听
     * 自动管理生命周期
     */
    fun String?.observeBus(block: (Any) -> Unit) = this?.getEventBus()?.observe(this@BaseActivity, Observer { block(it) })

    /**
     * 点击键盘外空白区域隐藏键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // 获得当前得到焦点的View
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // Runs only on ACTION_DOWN, and every event still goes to super below, so normal touch
            // handling continues.
            hideKeyBoardOnTouch(this, ev, currentFocus)
        }
        return super.dispatchTouchEvent(ev)
    }
}
