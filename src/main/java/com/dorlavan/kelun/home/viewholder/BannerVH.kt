/*
 * Fills a header view from a JSON payload. The image URLs under m.banner go into a new
 * BannerImgAdapter for the top Banner, which is tied to the given lifecycle owner. The background
 * colour and logo come from m.top. Tapping an image passes its position to doJsClickEvent. Nothing
 * happens when the payload has no "m" key.
 */
package com.dorlavan.kelun.home.viewholder

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.youth.banner.Banner
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.extension.log
import com.dorlavan.kelun.core.hybrid.page.BaseViewController
import com.dorlavan.kelun.core.hybrid.vm.doJsClickEvent
import com.dorlavan.kelun.home.adapter.BannerImgAdapter
import eu.amirs.JSON
import org.json.JSONObject

class BannerVH(val view: View, private val vc: BaseViewController, private val owner: LifecycleOwner) {




    fun ui(json: JSON) {
        if (json.hasKey("m")) {
            val m = json.getObj("m")

            val banner = m.getList("banner")
            val bannerList = mutableListOf<JSON>()
            // The JSON list is only reachable through count() and index(), so its elements are
            // copied one by one into a Kotlin list, keeping their order.
            repeat(banner.count()) {
                bannerList.add(banner.index(it))
            }
            // The URLs keep the array order, so a tapped position equals that item's index in
            // m.banner.
            val bannerAdapter = BannerImgAdapter(bannerList.map { it.getObj("image").getString("url") }.toMutableList())


            view.findViewById<Banner<String, BannerImgAdapter>>(R.id.top_banner)
                .addBannerLifecycleObserver(owner)
                .setAdapter(bannerAdapter)

            bannerAdapter.setOnBannerListener { data, position ->
                val json = JSONObject()
                // Tapping the third image, for example, sends {"index":2} with
                // "huandengItemAction".
                json.put("index", position)
                doJsClickEvent(vc, "huandengItemAction",  json.toString())
            }

            val bgcolor = m.getObj("top").getString("bgcolor")
            val bglogo = m.getObj("top").getString("bglogo")

            // Color.parseColor throws on a string it cannot parse. Both calls share one try, so a
            // bad colour also skips loading the logo, and the error is only logged.
            try {
                view.setBackgroundColor(Color.parseColor(bgcolor))
                Glide.with(view.context).load(bglogo).into(view.findViewById<ImageView>(R.id.img_bg))
            } catch (e: Throwable) {
                view.log("==1111===" + e.message)
            }



        }
    }

}
