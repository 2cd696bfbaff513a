/*
 * Base for bottom-sheet dialogs that keeps one inflated root view across view recreations.
 * onCreate applies the custom sheet theme, and onCreateView reuses or inflates the layout from
 * getLayoutId. onViewCreated runs the subclass's onInit behind the isViewCreated guard.
 * onDestroyView clears that flag, so onInit runs once for each created view, on the same cached
 * root.
 */
package com.dorlavan.kelun.core.arch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.hideKeyboard

abstract class BaseBottomSheetDialog : BottomSheetDialogFragment() {
    protected var root: View? = null
    protected var isViewCreated: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, before the dialog is built, so the theme is in place when the dialog
        // is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // A cached root can still be attached to its old parent; detaching it avoids adding a view
        // that already has a parent.
        if (root != null) {
            (root?.parent as? ViewGroup)?.removeView(root)
        }

        if (root == null) {
            root = inflater.inflate(getLayoutId(), container, false)
        }
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.let { dialog?.setOwnerActivity(it) }
        // Reads the dialog state stored under this key and restores it into the dialog; a null
        // savedInstanceState or a missing key skips the restore.
        val bundle = savedInstanceState?.getBundle("android:savedDialogState")
        bundle?.let { dialog?.onRestoreInstanceState(it) }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isViewCreated) {
            onInit(savedInstanceState)
        }
        isViewCreated = true
    }

    abstract fun onInit(savedInstanceState: Bundle?)

    protected abstract fun getLayoutId(): Int

    override fun onDestroyView() {
        // Cleared so the next onViewCreated on the reused root calls onInit again; listeners are
        // removed and the keyboard is hidden as the view goes away.
        isViewCreated = false
        dialog?.setOnCancelListener(null)
        dialog?.setOnDismissListener(null)
        super.onDestroyView()
        hideKeyboard()
    }
}
