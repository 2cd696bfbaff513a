package com.dorlavan.kelun.core.view

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager

/**
 * FlexboxLayoutManager whose rows always get flexbox layout params: the base class leaves the
 * conversion of other params to RecyclerView, which gives plain RecyclerView.LayoutParams that
 * flexbox cannot lay out.
 */
class MyFlexboxLayoutManager(context: Context, flexDirection: Int, flexWrap: Int) :
    FlexboxLayoutManager(context, flexDirection, flexWrap) {

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams =
        when (lp) {
            is RecyclerView.LayoutParams -> FlexboxLayoutManager.LayoutParams(lp)
            is ViewGroup.MarginLayoutParams -> FlexboxLayoutManager.LayoutParams(lp)
            else -> FlexboxLayoutManager.LayoutParams(lp)
        }
}
