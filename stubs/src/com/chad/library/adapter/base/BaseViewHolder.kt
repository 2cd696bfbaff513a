// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseViewHolder, with only the members this app calls (stubs/).
package com.chad.library.adapter.base

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

/** Finds a row's views by id once and keeps them; setters return the holder for chaining. */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val views = SparseArray<View>()
    private var adapter: BaseQuickAdapter<*, *>? = null

    /** The adapter whose child-click listener gets this row's addOnClickListener clicks. */
    fun setAdapter(adapter: BaseQuickAdapter<*, *>): BaseViewHolder {
        this.adapter = adapter
        return this
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View?> getView(@IdRes viewId: Int): T {
        var view: View? = views.get(viewId)
        if (view == null) {
            view = itemView.findViewById(viewId)
            if (view != null) views.put(viewId, view)
        }
        return view as T
    }

    fun setText(@IdRes viewId: Int, value: CharSequence?): BaseViewHolder {
        getView<TextView>(viewId).text = value
        return this
    }

    /** true shows the view, false hides it but keeps its space. */
    fun setVisible(@IdRes viewId: Int, visible: Boolean): BaseViewHolder {
        getView<View>(viewId).visibility = if (visible) View.VISIBLE else View.INVISIBLE
        return this
    }

    /** true shows the view, false removes it from the layout. */
    fun setGone(@IdRes viewId: Int, visible: Boolean): BaseViewHolder {
        getView<View>(viewId).visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    /** A click on any of these views goes to the adapter's item-child click listener with this row's position. */
    fun addOnClickListener(@IdRes vararg viewIds: Int): BaseViewHolder {
        viewIds.forEach { id ->
            getView<View?>(id)?.setOnClickListener { v ->
                val a = adapter ?: return@setOnClickListener
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) a.onItemChildClickListener?.onItemChildClick(a, v, position)
            }
        }
        return this
    }
}
