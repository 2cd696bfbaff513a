package com.dorlavan.kelun.core.hybrid.page

import android.os.Bundle
import android.view.View
import com.dorlavan.kelun.core.arch.BaseFragment

/**
 * A page shown as a fragment (the main tabs). Subclasses name their page; options come from the
 * arguments under KEY_OF_INTENT_OPTIONS, if any.
 */
abstract class BaseHybridFragment : BaseFragment(), BaseViewController {

    override var options: String? = ""
    override var pid: String? = null
    override var page: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page is loaded with its view and unloaded with it, so ui and action only reach a
        // fragment whose view exists.
        options = arguments?.getString(BaseViewController.KEY_OF_INTENT_OPTIONS)
        onLoad()
    }

    override fun onResume() {
        onShow()
        super.onResume()
    }

    override fun onPause() {
        onHide()
        super.onPause()
    }

    override fun onDestroyView() {
        onUnload()
        super.onDestroyView()
    }
}
