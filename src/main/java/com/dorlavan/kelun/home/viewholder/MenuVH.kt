/*
 * Builds a paged ViewPager2 grid from m.areas and a scrolling title ticker from m.articles. Areas
 * are split into pages of ten. One indicator item is inflated per page and stored in views.
 * updateZsq highlights the indicator at currentIndex, which the page-change callback registered in
 * init keeps equal to the pager's selected page. Tapping a ticker title sends its position to
 * doJsClickEvent. Each section is skipped when its key is missing.
 */
package com.dorlavan.kelun.home.viewholder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.gongwen.marqueen.MarqueeView
import com.gongwen.marqueen.SimpleMF
import com.gongwen.marqueen.SimpleMarqueeView
import com.gongwen.marqueen.util.OnItemClickListener
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.hybrid.page.BaseViewController
import com.dorlavan.kelun.core.hybrid.vm.doJsClickEvent
import com.dorlavan.kelun.core.view.ShapeTextView
import com.dorlavan.kelun.home.adapter.HomeMenuVPAdapter
import eu.amirs.JSON
import org.json.JSONObject

class MenuVH(val view: View, private val vc: BaseViewController) {


    private val mAdapter = HomeMenuVPAdapter(vc)
    /**
     * Indicator text views, one per page in page order. They are rebuilt on every ui call that has
     * areas.
     */
    private val views = ArrayList<ShapeTextView>()
    /**
     * Not reset by ui, so after a reload the previously selected position stays highlighted until
     * the pager reports a new selection.
     */
    private var currentIndex = 0

    init {
        view.findViewById<ViewPager2>(R.id.view_pager).adapter = mAdapter

        view.findViewById<ViewPager2>(R.id.view_pager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentIndex = position
                updateZsq()
            }
        })

    }


    fun ui(json: JSON) {
        if (json.hasKey("m")) {
            val m = json.getObj("m")

            if (m.hasKey("areas")) {
                val areas = m.getList("areas")
                val areaList = mutableListOf<JSON>()
                repeat(areas.count()) {
                    areaList.add(areas.index(it))
                }

                // 需要分几页
                val pageCount = (areaList.size + 9) / 10
                // This is a ceiling division. 23 areas give (23+9)/10 = 3 pages, and zero areas
                // give 0 pages with no indicators.
                val pageAreaList = mutableListOf<ArrayList<JSON>>()
                repeat(pageCount) { pageIndex ->
                    val pageItems = arrayListOf<JSON>()
                    // getOrNull stops at the end of the list, so only the last page can be short.
                    // With 23 areas, page 2 holds indices 20 to 22.
                    repeat(10) { itemIndex ->
                        areaList.getOrNull(pageIndex * 10 + itemIndex)?.let {
                            pageItems.add(it)
                        }
                    }
                    pageAreaList.add(pageItems)
                }

                mAdapter.setNewData(pageAreaList)
                // Both the layout and the views list are cleared, so the indicators always match
                // the new pages one to one.
                view.findViewById<LinearLayout>(R.id.ll_zsq).removeAllViews()
                views.clear()

                pageAreaList.forEachIndexed { index, it ->
                    val dotView = LayoutInflater.from(view.context)
                        .inflate(R.layout.layout_home_menu_zsq_item, null)
                    views.add(dotView.findViewById(R.id.tv_item))

                    view.findViewById<LinearLayout>(R.id.ll_zsq).addView(dotView)
                }

                // The indicator row shows only when there are at least two pages.
                view.findViewById<LinearLayout>(R.id.ll_zsq).visibility = if (views.size >= 2) View.VISIBLE else View.GONE

                // If currentIndex is beyond the new page count, no indicator is highlighted.
                updateZsq()
            }

            if (m.hasKey("articles")) {
                val list = m.getList("articles")
                val artList = mutableListOf<String>()

                repeat(list.count()) {
                    val item = list.index(it)
                    // Titles keep the array order, so a tapped ticker position equals the
                    // article's index in m.articles.
                    artList.add(item.getString("title"))
                }
                val simpleMarqueeView = view.findViewById<SimpleMarqueeView<*>>(R.id.simpleMarqueeView)
                val factory = SimpleMF<String>(view.context)
                factory.setData(artList)
                val marqueeView = simpleMarqueeView as MarqueeView<TextView, String>
                marqueeView.setMarqueeFactory(factory)
                simpleMarqueeView.startFlipping()
                marqueeView.setOnItemClickListener(OnItemClickListener<TextView, String> { view, data, position ->
                    val json = JSONObject()
                    json.put("index", position)
                    doJsClickEvent(vc, "gonggaoAction", json.toString())
                })

                // The news row is hidden when the list has no articles.
                view.findViewById<LinearLayout>(R.id.ll_news).visibility = if (artList.isNotEmpty()) View.VISIBLE else View.GONE
            }


        }
    }

    /**
     * Only the indicator whose index equals currentIndex gets the first colour. All others get the
     * second.
     */
    private fun updateZsq() {
        views.forEachIndexed { index, textView ->
            if (index == currentIndex) {
                textView.setShapeSolidColor(Color.parseColor("#007ADA"))
            } else {
                textView.setShapeSolidColor(Color.parseColor("#CCD4E5"))
            }
        }
    }
}
