/*
 * Base fragment that caches its inflated root and splits setup into initView/initObserver and
 * initData. initView and initObserver run once per fragment instance, because isViewCreated is
 * never reset. initData runs on resume. It also offers an activity launcher, a loading toggle
 * forwarded to a BaseActivity host, and LiveData and event-bus observers bound to the fragment.
 */
package com.dorlavan.kelun.core.arch

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.dorlavan.kelun.core.extension.getEventBus

open class BaseFragment : Fragment() {
    private var rootView: View? = null
    protected var isRefreshDataOnResume = false
    private var isViewCreated = false
    private var isFirstLoadData = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        if (rootView != null) {
            (rootView?.parent as? ViewGroup)?.removeView(rootView)
        }
        if (rootView == null) {
            // A subclass that does not override layoutId passes -1 to the inflater here.
            rootView = inflater.inflate(layoutId, container, false)
        }
        return rootView
    }

    open val layoutId: Int = -1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isViewCreated) {
            initView()
            initObserver()
        }
        isViewCreated = true
    }

    override fun onResume() {
        super.onResume()
        // On the first resume after the view exists, isFirstLoadData is true, so initData runs and
        // the flag drops. Later resumes run it only while isRefreshDataOnResume is true. A resume
        // before the view exists loads nothing and keeps the first-load flag set.
        if (isViewCreated && (isFirstLoadData || isRefreshDataOnResume)) {
            initData()
            isFirstLoadData = false
        }
    }

    /**
     * Yields null and shows nothing when the host is not a BaseActivity.
     */
    fun showHideLoading(show: Boolean) = (activity as? BaseActivity)?.showHideLoading(show)

    open fun initView() {

    }

    open fun initData() {

    }

    open fun initObserver() {

    }

    open fun getNeedDataBinding(): Boolean {
        return true
    }

    /**
     * The bundle is put under BaseActivity.KEY_OF_INTENT_BUNDLE even when null. A requestCode
     * switches to startActivityForResult, and finish closes the host activity after the start
     * call.
     */
    inline fun <reified T : BaseActivity> launch(finish: Boolean = false, bundle: Bundle? = null, requestCode: Int? = null) {
        Intent(activity, T::class.java).apply {
            putExtra(BaseActivity.KEY_OF_INTENT_BUNDLE, bundle)
            if (requestCode == null) {
                startActivity(this)
            } else {
                startActivityForResult(this, requestCode)
            }
            if (finish) {
                activity?.finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Bound to the fragment, as initObserver runs once for the cached rootView, so the observer
     * outlives a recreated view; a null LiveData does nothing and returns null.
     */
    fun <T> LiveData<T>?.observe(block: (T) -> Unit) =
        this?.observe(this@BaseFragment, Observer { block(it) })

    /**
     * Uses the string as an event-bus key through getEventBus; a null key or a null bus does
     * nothing and returns null.
     */
    fun String?.observeBus(block: (Any) -> Unit) =
        this?.getEventBus()?.observe(this@BaseFragment, Observer { block(it) })
}
