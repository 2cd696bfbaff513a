/*
 * Fills a home-page block of image slots and a row of short title chips from a JSON payload, and
 * reports taps on those images to the hybrid page controller. The init block attaches click
 * listeners once for each holder. ui may run many times with fresh data, and it clears and
 * rebuilds the title row on each call. A tap sends the image's zero-based position in its group
 * under "data" to doJsClickEvent, with one event name per group: "santuAction" for the three top
 * images, "m1LeftAction" for the four left ones and "m1RightAction" for the two right ones.
 */
package com.dorlavan.kelun.home.viewholder

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getDp
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.hybrid.page.BaseViewController
import com.dorlavan.kelun.core.hybrid.vm.doJsClickEvent
import com.dorlavan.kelun.core.view.ShapeTextView
import com.dorlavan.kelun.home.HomeUtils
import eu.amirs.JSON
import org.json.JSONObject

class MiaoSha1VH(val view: View, val vc: BaseViewController) {



    init {
        // Each listener ignores repeated clicks within 800 ms
        arrayListOf<View>(view.findViewById(R.id.top_img1), view.findViewById(R.id.top_img2), view.findViewById(R.id.top_img3)).forEachIndexed { topIndex, imgView ->
            var lastClickTime = 0L
            imgView.setOnClickListener {
                if (System.currentTimeMillis() - lastClickTime > 800) {
                    lastClickTime = System.currentTimeMillis()
                    // For example, tapping top_img2 sends the string {"data":1}.
                    val jsonObject = JSONObject().apply {
                        put("data", topIndex)
                    }
                    doJsClickEvent(vc, "santuAction", jsonObject.toString())
                }
            }
        }

        // Indices run 0 to 3 in the order left_img1 to left_img4.
        arrayListOf<View>(view.findViewById(R.id.left_img1), view.findViewById(R.id.left_img2), view.findViewById(R.id.left_img3), view.findViewById(R.id.left_img4)).forEachIndexed  { leftIndex, imgView ->
            var lastClickTime = 0L
            imgView.setOnClickListener {
                if (System.currentTimeMillis() - lastClickTime > 800) {
                    lastClickTime = System.currentTimeMillis()
                    val jsonObject = JSONObject().apply {
                        put("data", leftIndex)
                    }
                    doJsClickEvent(vc, "m1LeftAction", jsonObject.toString())
                }
            }
        }

        // Indices are 0 for right_img1 and 1 for right_img2.
        arrayListOf<View>(view.findViewById(R.id.right_img1), view.findViewById(R.id.right_img2)).forEachIndexed  { rightIndex, imgView ->
            var lastClickTime = 0L
            imgView.setOnClickListener {
                if (System.currentTimeMillis() - lastClickTime > 800) {
                    lastClickTime = System.currentTimeMillis()
                    val jsonObject = JSONObject().apply {
                        put("data", rightIndex)
                    }
                    doJsClickEvent(vc, "m1RightAction", jsonObject.toString())
                }
            }
        }
    }

    /**
     * Only the "m" object is read; when it is absent nothing is touched, and the views keep what
     * they showed before.
     */
    fun ui(json: JSON) {
        if (json.hasKey("m")) {
            json.getObj("m").let { jsonM ->
                jsonM.getList("home_advert").let {
                    // top_img1 takes its data from home_advert, while top_img2 and top_img3 share
                    // home_advert2; in each call the last argument equals the number of views
                    // passed.
                    HomeUtils.showHomeImg(arrayListOf(view.findViewById<ImageFilterView>(R.id.top_img1)), it, 1)
                }

                jsonM.getList("home_advert2").let {
                    HomeUtils.showHomeImg(arrayListOf(view.findViewById<ImageFilterView>(R.id.top_img2),view.findViewById<ImageFilterView>(R.id.top_img3)), it, 2)
                }

                jsonM.getObj("package_goods").let{
                    // The two right images are filled from the "goods" list inside package_goods,
                    // and the left images below come from the "goods" list inside seckill_img.
                    HomeUtils.showHomeImg(arrayListOf(view.findViewById<ImageFilterView>(R.id.right_img1),view.findViewById<ImageFilterView>(R.id.right_img2)), it.getList("goods"), 2)

                    // An empty title hides the header, so the block leaves no blank gap.
                    view.findViewById<TextView>(R.id.right_title).visibility = if (it.getString("title").isEmpty()) View.GONE else View.VISIBLE
                    view.findViewById<TextView>(R.id.right_title).text = it.getString("title")
                }


                jsonM.getObj("seckill_img").let {
                    HomeUtils.showHomeImg(arrayListOf<ImageView>(view.findViewById(R.id.left_img1), view.findViewById(R.id.left_img2), view.findViewById(R.id.left_img3), view.findViewById(R.id.left_img4)), it.getList("goods"), 4)


                    // Each title_desc entry is converted to a string before the row is built.
                    val titleList = mutableListOf<String>()
                    it.getList("title_desc").let { list ->
                        for (i in 0 until list.count()) {
                            titleList.add(list.index(i).toString())
                        }
                    }

                    // Visibility depends on the full list, but at most the first six entries are
                    // drawn below.
                    view.findViewById<LinearLayout>(R.id.ll_left_title).visibility = if (titleList.isEmpty()) View.GONE else View.VISIBLE

                    // Clearing first is needed because ui can run again, and without it each call
                    // would add another set of chips.
                    view.findViewById<LinearLayout>(R.id.ll_left_title).removeAllViews()
                    titleList.take(6).forEach {
                        // The cell is inflated without a parent, so it gets no layout params from
                        // XML; they are set by hand below as a 24dp square with a 5dp right
                        // margin.
                        val titleCell = LayoutInflater.from(view.context).inflate(R.layout.item_home_text, null)
                        titleCell.findViewById<ShapeTextView>(R.id.tv_title).text = it

                        titleCell.layoutParams = LinearLayout.LayoutParams(24.getDp().toInt(), 24.getDp().toInt()).apply {
                            setMargins(0, 0, 5.getDp().toInt(), 0)
                        }
                        view.findViewById<LinearLayout>(R.id.ll_left_title).addView(titleCell)
                    }
                }
            }

        }
    }


}
