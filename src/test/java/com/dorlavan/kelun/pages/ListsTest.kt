/*
 * Checks lists that load rows from a backend path. On xiaoxi it covers paging, refresh and the
 * back-to-top button. It then opens six other list pages in turn and looks for one known text on
 * each, and sends fapiao a refresh with extra params. Last it calls the xuqiu row renderer
 * directly on a detached holder.
 */
package com.dorlavan.kelun.pages

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.hybrid.page.list.HybridUrlListFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import eu.amirs.JSON
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ListsTest : PageRun() {
    @Test
    fun listsByUrl() {
        start()
        open("xiaoxi", """"list":{"url":"/msg/list"}""")
        assertEquals((1..20).map { "消息 $it" }, rows().map { it.getString("title") })
        assertTrue("消息 1" in shown() && "消息内容 1" in shown())
        val refresh = page.top.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
        // The first page gives 20 rows, and a load-more fetches page 2 with 3 more; only two
        // bodies are recorded, so the second load-more sends no request.
        repeat(2) { refresh.autoLoadMore(); page.settle(1500) }
        assertEquals(listOf(1, 2), bodies("/msg/list").map { it.getInt("page") })
        assertEquals(23, rows().size)

        val top = page.top.findViewById<View>(R.id.btn_top)!!
        page.top.findViewById<RecyclerView>(R.id.recycler_view)!!.smoothScrollToPosition(22)
        page.settle(1500)
        // Scrolling to the last of the 23 rows shows btn_top; tapping it and waiting hides it
        // again.
        assertEquals(View.VISIBLE, top.visibility)
        play("""{"tap":"btn_top"}""", """{"wait":1500}""")
        assertEquals(View.GONE, top.visibility)

        // Refresh loads page 1 again and cuts the list back to 20 rows; the next load-more asks
        // for page 2 again.
        refresh.autoRefresh()
        page.settle(1500)
        assertEquals(20, rows().size)
        refresh.autoLoadMore()
        page.settle(1500)
        assertEquals(listOf(1, 2, 1, 2), bodies("/msg/list").map { it.getInt("page") })
        play("""{"back":true}""")

        // Each entry holds the page name, the key of its list config, the backend path and a text
        // one of its rows shows.
        val lists = listOf(
            listOf("gonggao", "list", "/notice/list", "端午放假通知"), listOf("dizhi", "list", "/address/list", "浙江省杭州市西湖区文三路1号"),
            listOf("liushui", "liushui", "/money/list", "+100.00"), listOf("xuqiu", "list", "/need/list", "已备货"),
            listOf("jifen", "list", "/points/list", "+5"), listOf("fapiao", "list", "/invoice/list", "发票抬头：杭州某公司")
        )
        for ((name, key, url, text) in lists) {
            // Every open but the first leaves the page before it; xiaoxi was left just above.
            if (name != "gonggao") play("""{"back":true}""")
            open(name, """"$key":{"url":"$url"}""")
            assertTrue(name, text in shown())
        }
        // The extra params reach the request body, and the rows the stub gives for no F0 leave the
        // list empty with 暂无数据 shown.
        action("fapiao", "refresh", ""","params":{"no":"F0"}""")
        assertEquals("F0", bodies("/invoice/list").last().getString("no"))
        assertTrue(rows().isEmpty() && "暂无数据" in shown())
        play("""{"back":true}""")
        open("xuqiu", """"list":{"url":"/need/list"}""")
        val needs = (page.top as FragmentActivity).supportFragmentManager.findFragmentById(R.id.container) as HybridUrlListFragment
        val recycled = BaseViewHolder(LayoutInflater.from(page.top).inflate(R.layout.item_purchase_need, null))
        // The same holder is rendered with status 102 and then 101, so the later call sets
        // reply_content visible, whatever the first one did.
        for (status in listOf("102", "101")) needs.render!!(needs.mAdapter, recycled, JSON("""{"reply_status":"$status","reply":"已备货"}"""))
        assertEquals(View.VISIBLE, recycled.getView<View>(R.id.reply_content).visibility)
    }
}
