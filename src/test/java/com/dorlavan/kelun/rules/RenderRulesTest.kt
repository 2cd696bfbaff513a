/*
 * Checks two renderings on real views. The first is the order row's state text, colour and buttons
 * for each data_type and status pair. The second is the mine tab's menu grids, whose item clicks
 * are read back from what the page was sent. In both tests an action is found by clicking and
 * reading the data of the message that followed.
 */
package com.dorlavan.kelun.rules

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.dorlavan.kelun.MainActivity
import com.dorlavan.kelun.R
import com.dorlavan.kelun.activity.MsgActivity
import com.dorlavan.kelun.core.hybrid.page.list.HybridUrlListFragment
import com.dorlavan.kelun.fragment.MineFragment
import com.dorlavan.kelun.render.OrderRender
import eu.amirs.JSON
import org.junit.Assert.assertEquals
import org.junit.Test

class RenderRulesTest : RuleRun() {
    @Test
    fun orderStateColourAndButtons() {
        val activity = open(MsgActivity::class.java, "xiaoxi")
        val adapter = (activity.supportFragmentManager.findFragmentById(R.id.container) as HybridUrlListFragment).mAdapter
        val orange = activity.getColor(R.color.orange)
        val grey = activity.getColor(R.color.font_666)
        // data_type status -> state, its colour, then the orange and grey buttons' actions (- is hidden)
        val table = listOf(
            "101 101 待付款" to listOf(orange, "pay", "quxiao"), "101 102 待发货" to listOf(orange, "-", "xiangqing"),
            "101 103 待收货" to listOf(orange, "shouhuo", "wuliu"), "101 104 退款退货" to listOf(orange, "-", "xiangqing"),
            "101 105 已完成" to listOf(grey, "wuliu", "shouhou"), "101 106 已取消" to listOf(grey, "zaicigoumai", "-"),
            "102 101 处理中" to listOf(orange, "-", "xiangqing"), "102 102 已完成" to listOf(grey, "-", "xiangqing"),
            "102 103 已关闭" to listOf(grey, "-", "xiangqing")
        )
        for ((key, expected) in table) {
            val (type, status, state) = key.split(" ")
            // A fresh row is inflated with no parent for every case, so no visibility or text from
            // the previous case carries over.
            val helper = BaseViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_order, null))
            OrderRender.renderList(adapter, helper, JSON("""{"data_type":"$type","status":"$status","goods":[]}"""))
            val stateView = helper.getView<TextView>(R.id.tv_state)
            val actions = listOf(R.id.tv_btn_orange, R.id.tv_btn_gray).map { id ->
                val button = helper.getView<View>(id)
                // A hidden button is recorded as -, matching the table. A shown button is clicked,
                // and its action is taken from the last message sent.
                if (button.visibility != View.VISIBLE) "-" else {
                    button.performClick()
                    page.sent.last().getJSONObject("data").getString("action")
                }
            }
            // The key is the failure message. Both sides line up as state, colour, orange action,
            // grey action; for example, 101 101 expects 待付款, orange, pay, quxiao.
            assertEquals(key, listOf(state, expected[0]) + expected.drop(1), listOf(stateView.text.toString(), stateView.currentTextColor) + actions)
        }
    }

    @Test
    fun mineMenuRemapsItsLastTwoEntries() {
        start()
        play("""{"call":"switchTab","data":{"index":4}}""")
        val mine = (page.top as MainActivity).supportFragmentManager.fragments.filterIsInstance<MineFragment>().single().requireView()
        // Clicks positions 11, 12 and 5 of the first grid, then positions 0 and 1 of the second
        // grid.
        for ((grid, position) in listOf(R.id.recycler_view to 11, R.id.recycler_view to 12, R.id.recycler_view to 5, R.id.recycler_view2 to 0, R.id.recycler_view2 to 1)) {
            mine.findViewById<RecyclerView>(grid)!!.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
        // Positions 11 and 12 send 14 and 13, and position 5 sends 5. The second grid's 0 and 1
        // send 11 and 12.
        assertEquals(listOf(14, 13, 5, 11, 12), sentData("wode", "menuAction").map { it.getInt("data") })
    }
}
