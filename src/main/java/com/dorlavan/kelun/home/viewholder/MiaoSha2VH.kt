/*
 * Shows a horizontal list of flash-sale goods and a countdown readout, both taken from JSON. The
 * adapter is created lazily and attached once in init, and each call to ui replaces its data
 * through setNewData. A tap on any item sends "m2ItemAction" with no payload, so the handler
 * cannot tell which item was tapped. The "cd" section is read separately from "m", which lets the
 * countdown update without reloading the list.
 */
package com.dorlavan.kelun.home.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.hybrid.page.BaseViewController
import com.dorlavan.kelun.core.hybrid.vm.doJsClickEvent
import com.dorlavan.kelun.core.view.ShapeTextView
import com.dorlavan.kelun.home.adapter.HomeMiaoSha2Adapter
import eu.amirs.JSON

class MiaoSha2VH(val view: View, val vc: BaseViewController) {

    private val mAdapter: HomeMiaoSha2Adapter by lazy {
        HomeMiaoSha2Adapter()
    }

    init {
        view.findViewById<RecyclerView>(R.id.recycler_view).let { recy ->
            recy.layoutManager = LinearLayoutManager(view.context).apply {
                orientation = RecyclerView.HORIZONTAL
            }

            recy.adapter = mAdapter.apply {
                setOnItemClickListener { _, _, _ ->
                    doJsClickEvent(vc, "m2ItemAction")
                }
            }
        }



    }

    fun ui(json: JSON) {
        if (json.hasKey("m")) {
            json.getObj("m").getObj("seckill").let {


                // The whole block is hidden only when is_show equals "102"; any other value,
                // including an empty one, shows it.
                view.visibility = if (it.getString("is_show") == "102") View.GONE else View.VISIBLE

                // The time row is shown unless is_begin equals "103".
                view.findViewById<LinearLayout>(R.id.ll_time).visibility = if (it.getString("is_begin") != "103") View.VISIBLE else View.GONE


                // The goods entries are copied into a plain list, which the adapter then receives.
                val jsonList = mutableListOf<JSON>()
                it.getList("goods").let { list ->
                    for (i in 0 until list.count()) {
                        jsonList.add(list.index(i))
                    }
                }

                mAdapter.setNewData(jsonList)
            }

        }

        // Each countdown field is displayed exactly as the text it is given, with no formatting or
        // padding applied here.
        if (json.hasKey("cd")) {
            json.getObj("cd").let {
                view.findViewById<TextView>(R.id.tv_time_title).text = it.getString("str")
                view.findViewById<ShapeTextView>(R.id.tv_time_d).text = it.getString("d")
                view.findViewById<ShapeTextView>(R.id.tv_time_h).text = it.getString("h")
                view.findViewById<ShapeTextView>(R.id.tv_time_m).text = it.getString("m")
                view.findViewById<ShapeTextView>(R.id.tv_time_s).text = it.getString("s")
            }

        }
    }


}
