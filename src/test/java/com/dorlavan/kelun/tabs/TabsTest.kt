// The five main tabs, filled by the page's ui call and tapped as a person does.
package com.dorlavan.kelun.tabs

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.hybrid.page.list.HybridUrlListFragment
import com.dorlavan.kelun.fragment.ClassifyFragment
import com.dorlavan.kelun.fragment.FindFragment
import com.dorlavan.kelun.fragment.MineFragment
import com.dorlavan.kelun.fragment.ShoppingCartFragment
import com.dorlavan.kelun.home.HomeFragment
import com.dorlavan.kelun.jobs.JobRun
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** The texts shown under this view, in layout order. */
fun View.texts(): List<String> = if (!isShown) emptyList() else when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** Whether the page was sent this action with data that matches. */
fun JobRun.sentAction(action: String, match: (JSONObject) -> Boolean = { true }) =
    sent { it.optString("action") == action && match(it) }

/**
 * Fixes the screen size and density so the layouts, and the scroll offsets used below, are the
 * same on every run.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class TabsTest : JobRun() {
    /**
     * Returns the one fragment of type T in the top activity. single throws if there is none or
     * more than one, so each tab must be created once.
     */
    private inline fun <reified T : Fragment> fragment(): T =
        (page.top as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<T>().single()

    private inline fun <reified T : Fragment> tab(): View = fragment<T>().requireView()

    /**
     * An image entry whose URL is written with the {backend} token and files/a.png.
     */
    private val img = """{"image":{"url":"{backend}/files/a.png"}}"""
    /**
     * Builds n goods rows, where row i has id i, title 药品i, number i and sel 10i. For example,
     * goods(2) gives 药品1 with sel 101 and 药品2 with sel 102.
     */
    private fun goods(n: Int) = (1..n).joinToString(",", "[", "]") {
        """{"id":$it,"title":"药品$it","image":{"url":""},"price":"¥12.00","price1":"¥15.00","number":"$it","sel":"10$it","tags":[]}"""
    }

    @Test
    fun homeShowsItsBlocksAndSendsEachTap() {
        start()
        play("""{"call":"switchTab","data":{"index":0}}""")
        // Builds twelve areas, 专区0 to 专区11, so the last one can later be tapped by its text.
        val areas = (0..11).joinToString(",", "[", "]") { """{"title":"专区$it","image":{"url":""}}""" }
        // The raw string spans several lines; replace removes those line breaks before the call is
        // played.
        play("""{"call":"ui","data":{"page":"shouye","current":{"name":"杭州"},"cd":{"str":"距结束","d":"01","h":"02","m":"03","s":"04"},
            "m":{"top":{"bgcolor":"#FFEEDD"},"banner":[$img,$img],"areas":$areas,"articles":[{"title":"端午放假"}],
            "home_advert":[$img],"home_advert2":[$img,$img],"package_goods":{"title":"组合套餐","goods":[$img,$img]},
            "seckill_img":{"goods":[$img,$img,$img,$img],"title_desc":["秒","杀"]},
            "seckill":{"is_show":"101","goods":[{"title":"秒杀药","price":"9.90","price1":""}]},
            "seckill_area":[{"title":"限时抢","goods":[]},{"title":"特价区","goods":[{"title":"特价药"}]}],
            "floors":[{"title":"感冒用药","floor_style":"101","goods":[{"title":"感冒灵","tags":[]}]}]}}}""".replace("\n", ""))
        val home = tab<HomeFragment>()
        assertEquals(View.GONE, home.findViewById<View>(R.id.iv_home)!!.visibility)
        val shown = home.texts()
        // 04 is the seconds field of the countdown. The other texts come from the city, areas,
        // articles, package, seckill, seckill_area and floors blocks.
        assertTrue(shown.containsAll(listOf("杭州", "专区9", "端午放假", "组合套餐", "距结束", "04", "秒杀药", "限时抢", "特价区", "感冒用药", "感冒灵")))
        assertEquals(2, home.findViewById<ViewGroup>(R.id.ll_zsq)!!.childCount)
        val scroll = home.findViewById<NestedScrollView>(R.id.scrollView)!!
        // Converts the view's bounds into the scroll view's coordinates, scrolls so the view's top
        // sits at the scroll view's top, then settles before the taps that follow.
        fun reveal(id: Int) = Rect().let { r ->
            home.findViewById<View>(id)!!.let { it.getDrawingRect(r); scroll.offsetDescendantRectToMyCoords(it, r) }
            scroll.scrollTo(0, r.top)
            page.settle()
        }
        // Puts the home view_pager on its second page before any tap.
        home.findViewById<ViewPager2>(R.id.view_pager)!!.currentItem = 1
        play("""{"tap":"tv_city"}""", """{"tapText":"专区11"}""")
        // Clicks the first touchable in top_banner that has a click listener; the asserts below
        // expect huandengItemAction with index 0.
        home.findViewById<View>(R.id.top_banner)!!.touchables.first { it.hasOnClickListeners() }.performClick()
        reveal(R.id.ll_news)
        play("""{"tap":"simpleMarqueeView"}""")
        reveal(R.id.view_miao_sha1)
        // The asserts below expect santuAction with data 2 and m1LeftAction with data 3 from these
        // two taps.
        play("""{"tap":"top_img3"}""", """{"tap":"left_img4"}""")
        reveal(R.id.view_miao_sha2)
        play("""{"tapText":"秒杀药"}""")
        reveal(R.id.view_miao_sha3)
        // 特价区 is the second seckill_area entry, and the tv_more tap after it is expected as
        // m3MoreAction with index 1.
        play("""{"tapText":"特价区"}""", """{"tap":"tv_more"}""")
        reveal(R.id.view_louceng)
        // view_louceng has its own tv_more besides the one tapped above, so it is looked up inside
        // that view and clicked directly. It must send louchengMoreAction for floor 0, 感冒用药.
        home.findViewById<View>(R.id.view_louceng)!!.findViewById<View>(R.id.tv_more)!!.performClick()
        assertTrue(sentAction("cityAction") && sentAction("gonggaoAction") { it.getInt("index") == 0 })
        assertTrue(sentAction("santuAction") { it.getInt("data") == 2 } && sentAction("m1LeftAction") { it.getInt("data") == 3 })
        assertTrue(sentAction("m2ItemAction") && sentAction("m3MoreAction") { it.getInt("index") == 1 })
        assertTrue(sentAction("louchengMoreAction") { it.getInt("index") == 0 && it.getJSONObject("item").getString("title") == "感冒用药" })
        // Tapping 专区11 gives index 11, the last of the twelve areas.
        assertTrue(sentAction("caidanItemClick") { it.getInt("index") == 11 } && sentAction("huandengItemAction") { it.getInt("index") == 0 })
        // Scrolls 1500 down so btn_top has a distance to bring back to 0.
        scroll.scrollTo(0, 1500)
        play("""{"tap":"btn_top"}""", """{"wait":1000}""")
        scroll.computeScroll() // the next frame's draw, which no window here runs, moves the smooth scroll
        assertEquals(0, scroll.scrollY)
        // A later ui call that carries only m.seckill_area updates that block on the same
        // fragment, and the new goods title appears.
        play("""{"call":"ui","data":{"page":"shouye","m":{"seckill_area":[{"title":"新区","goods":[{"title":"新药"}]}]}}}""")
        assertTrue(home.texts().contains("新药"))
    }

    @Test
    fun classifyShowsCategoriesAreasThenGoods() {
        start()
        // The first category is marked with sel 101. 常用专区 holds two sub entries, 退热 and 止咳.
        play("""{"call":"switchTab","data":{"index":1}}""",
            """{"call":"ui","data":{"page":"fenlei","cates":[{"title":"感冒用药","sel":"101"},{"title":"肠胃用药"}],
            "areas":[{"title":"常用专区","sub":[{"title":"退热"},{"title":"止咳"}]}]}}""".replace("\n", ""))
        val classify = tab<ClassifyFragment>()
        assertTrue(classify.texts().containsAll(listOf("感冒用药", "肠胃用药", "常用专区", "止咳")))
        play("""{"tapText":"肠胃用药"}""", """{"tapText":"止咳"}""", """{"tap":"btn_search"}""", """{"tap":"right_img"}""")
        // Both taps report through itemclick and are told apart by vid: cate with index 1 for
        // 肠胃用药, and areas carrying the tapped item 止咳.
        assertTrue(sentAction("itemclick") { it.getString("vid") == "cate" && it.getInt("index") == 1 })
        assertTrue(sentAction("itemclick") { it.getString("vid") == "areas" && it.getJSONObject("item").getString("title") == "止咳" })
        assertTrue(sentAction("sousuoAction") && sentAction("xiaoxiAction"))
        // Goods arrive as two rows from goods(2), and 药品1 is then tapped by its text.
        play("""{"call":"ui","data":{"page":"fenlei","goods":${goods(2)}}}""", """{"tapText":"药品1"}""")
        // Once goods are shown, container_right_type is hidden.
        assertEquals(View.GONE, classify.findViewById<View>(R.id.container_right_type)!!.visibility)
        assertTrue(classify.texts().contains("药品2"))
        assertTrue(sentAction("itemclick") { it.getString("vid") == "goods" && it.getInt("index") == 0 })
    }

    @Test
    fun findLoadsThreeUrlListsAndRefreshesOnShow() {
        start()
        // Three URL lists use the same path and differ only in params. The counts below show the
        // backend answers them with 3, 2 and 1 rows.
        play("""{"call":"switchTab","data":{"index":2}}""", """{"call":"ui","data":{"page":"faxian","tuijian":{"url":"/goods/list","params":{}},
            "jilu":{"url":"/goods/list","params":{"cate_id":1}},"goumai":{"url":"/goods/list","params":{"cate_id":2}}}}""".replace("\n", ""))
        val lists = fragment<FindFragment>().childFragmentManager.fragments.filterIsInstance<HybridUrlListFragment>()
        assertEquals(listOf(3, 2, 1), lists.map { it.getAllList().size })
        // Tapping 购买 moves the pager to its third page, index 2.
        play("""{"tapText":"购买"}""")
        assertEquals(2, tab<FindFragment>().findViewById<ViewPager2>(R.id.view_pager)!!.currentItem)
        // 钙片 comes from the backend's rows, not from the ui call, so it proves a loaded row is
        // clickable.
        play("""{"tapText":"钙片"}""", """{"tap":"tv_search"}""")
        assertTrue(sentAction("itemclick") { it.getJSONObject("item").getString("title") == "钙片" } && sentAction("sousuoAction"))
        // Counts the list requests so far, so the next check only looks at requests made by
        // switching tabs.
        val before = backend.requests.count { it.path == "/goods/list" }
        // Leaving for tab 0 and coming back must reload all three lists with one request each.
        play("""{"call":"switchTab","data":{"index":0}}""", """{"call":"switchTab","data":{"index":2}}""")
        assertEquals(before + 3, backend.requests.count { it.path == "/goods/list" })
    }

    @Test
    fun cartShowsRowsAndBarAndEditSwapsCheckoutForDelete() {
        start()
        play("""{"call":"switchTab","data":{"index":3}}""",
            """{"call":"ui","data":{"page":"gouwuche","list":${goods(2)},"bar":{"total":"¥36.00","choose_all":"102"}}}""")
        val cart = tab<ShoppingCartFragment>()
        assertTrue(cart.texts().toString(), cart.texts().containsAll(listOf("药品1", "药品2", "¥36.00", "结算", "编辑")))
        // tv_right_title is tapped last, so img_select and btn_commit are tapped while the bar is
        // still in checkout mode. The tap on tv_right_title then switches the bar to edit mode.
        play("""{"tap":"iv_selected","index":1}""", """{"tap":"btn_up","index":0}""", """{"tap":"btn_down","index":1}""",
            """{"tap":"tv_count_num","index":0}""", """{"tap":"img_select"}""", """{"tap":"btn_commit"}""", """{"tap":"tv_right_title"}""")
        assertTrue(sentAction("chooseItem") { it.getInt("index") == 1 } && sentAction("jiaAction") { it.getInt("index") == 0 })
        assertTrue(sentAction("jianAction") { it.getInt("index") == 1 } && sentAction("xiugaiAction") { it.getInt("index") == 0 })
        assertTrue(sentAction("quanxuanAction") && sentAction("jiesuanAction"))
        // In edit mode the bar shows 完成 and 删除 and no longer shows 结算.
        assertTrue(cart.texts().containsAll(listOf("完成", "删除")) && !cart.texts().contains("结算"))
        play("""{"tap":"btn_delete"}""")
        assertTrue(sentAction("deleteAction"))
    }

    @Test
    fun mineShowsUserAndBadgesAndSendsOrderEntries() {
        start()
        // Sets order101_num to 2, order102_num to 0 and return_num to 1, and leaves the other two
        // counts out.
        play("""{"call":"switchTab","data":{"index":4}}""", """{"call":"ui","data":{"page":"wode","user":{"name":"alice","organization_name":"某药房",
            "money":"100.00","points":"120","coupon":"3","order101_num":2,"order102_num":0,"return_num":1}}}""".replace("\n", ""))
        val mine = tab<MineFragment>()
        assertTrue(mine.texts().containsAll(listOf("alice", "某药房", "100.00", "120", "3", "每日签到", "出库查询")))
        // Only the first and last badges show, matching the counts 2 and 1; a count of 0 or a
        // missing count hides its badge.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE),
            listOf(R.id.daifk_red_num, R.id.daifh_red_num, R.id.daish_red_num, R.id.yiwc_red_num, R.id.tuikuan_red_num)
                .map { mine.findViewById<View>(it)!!.visibility })
        assertEquals("2", mine.findViewById<TextView>(R.id.daifk_red_num)!!.text.toString())
        play("""{"tapText":"待付款"}""", """{"tapText":"待收货"}""", """{"tapText":"退款退货"}""", """{"tap":"tv_change_account"}""", """{"tap":"iv_head"}""")
        // 待付款, 待收货 and 退款退货 send dingdanAction with 0, 2 and 4.
        assertEquals(listOf(0, 2, 4), page.sent.map { it.getJSONObject("data") }.filter { it.optString("action") == "dingdanAction" }.map { it.getInt("data") })
        // tv_change_account sends qiehuanAction, and the iv_head tap sends menuAction with data 0.
        assertTrue(sentAction("qiehuanAction") && sentAction("menuAction") { it.getInt("data") == 0 })
    }
}
