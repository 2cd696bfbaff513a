/*
 * Base list adapter that reports cell events to a hybrid view controller. cellAction wraps the
 * item, vid and row index in one JSON object and passes it to vc.js, so nothing is sent when vc is
 * null. init routes every item click through it as itemclick.
 */
package com.dorlavan.kelun.core.hybrid.page.list

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorlavan.kelun.core.extension.toJSONBean
import com.dorlavan.kelun.core.hybrid.page.BaseViewController
import eu.amirs.JSON
import org.json.JSONObject

abstract class HybridAdapter<T>(
    val vc: BaseViewController?,
    @LayoutRes
    layout: Int,
    val vid: String = ""
) : BaseQuickAdapter<T, BaseViewHolder>(layout) {

    fun cellAction(action: String, data: JSON? = null, index: Int) {
        vc?.js(action, JSONObject().also {
            // Null data, or any text that is not a JSON object, is sent as an empty object.
            it.put("item", data.toString().let { str ->
                try {
                    JSONObject(str)
                } catch (e: Exception) {
                    JSONObject()
                }
            })
            it.put("vid", vid)
            it.put("index", index)
        })
    }

    init {
        setOnItemClickListener { adapter, _, i ->
            cellAction("itemclick", adapter.data[i].toJSONBean(), i)
        }
    }
}
