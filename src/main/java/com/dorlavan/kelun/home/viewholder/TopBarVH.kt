/*
 * Binds the home top bar. Four buttons forward clicks to the JS side as named events through
 * `doJsClickEvent`, and `ui` fills in the city name and background color from JSON. `ui` can be
 * called repeatedly, and an absent key leaves its view unchanged.
 */
package com.dorlavan.kelun.home.viewholder

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.hybrid.page.BaseViewController
import com.dorlavan.kelun.core.hybrid.vm.doJsClickEvent
import eu.amirs.JSON

class TopBarVH(val view: View, private val vc: BaseViewController) {
    init {
        // 每个按钮 800ms 内的重复点击不处理
        var lastScanClickTime = 0L
        view.findViewById<ImageView>(R.id.iv_scan).setOnClickListener {
            if (System.currentTimeMillis() - lastScanClickTime > 800L) {
                lastScanClickTime = System.currentTimeMillis()
                doJsClickEvent(vc, "scanAction")
            }
        }
        // Each button keeps its own timestamp, so a scan tap at 0 ms does not block a message tap
        // at 100 ms.
        var lastMsgClickTime = 0L
        view.findViewById<ImageView>(R.id.iv_msg).setOnClickListener {
            if (System.currentTimeMillis() - lastMsgClickTime > 800L) {
                lastMsgClickTime = System.currentTimeMillis()
                doJsClickEvent(vc, "xiaoxiAction")
            }
        }
        var lastSearchClickTime = 0L
        view.findViewById<TextView>(R.id.tv_search).setOnClickListener {
            if (System.currentTimeMillis() - lastSearchClickTime > 800L) {
                lastSearchClickTime = System.currentTimeMillis()
                doJsClickEvent(vc, "sousuoAction")
            }
        }
        var lastCityClickTime = 0L
        view.findViewById<TextView>(R.id.tv_city).setOnClickListener {
            if (System.currentTimeMillis() - lastCityClickTime > 800L) {
                lastCityClickTime = System.currentTimeMillis()
                doJsClickEvent(vc, "cityAction")
            }
        }
    }

    fun ui(json: JSON) {
        // Without a "current" object the city text keeps its previous value.
        json.takeIf { it.hasKey("current") }?.getObj("current")?.apply {
            view.findViewById<TextView>(R.id.tv_city).text = this.getString("name")
        }
        // The background color is read from m.top.bgcolor.
        json.takeIf { it.hasKey("m") }?.getObj("m")?.getObj("top")?.also {
            val color = it.getString("bgcolor")
            // Color.parseColor throws on a string it cannot parse, so an invalid value is
            // swallowed and the previous background stays.
            runCatching {
                view.setBackgroundColor(Color.parseColor(color))
            }
        }
    }
}
