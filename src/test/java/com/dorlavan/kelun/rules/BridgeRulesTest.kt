/*
 * Checks bridge rules through RuleRun's open and sentData. These cover the message from a list
 * cell with null data, click data that does not parse, and a click from a view outside a page.
 * They also cover the 800 ms click throttle and city picker answers with missing levels.
 */
package com.dorlavan.kelun.rules

import android.view.View
import android.widget.TextView
import com.dorlavan.kelun.R
import com.dorlavan.kelun.activity.MsgActivity
import com.dorlavan.kelun.activity.account.LoginActivity
import com.dorlavan.kelun.core.hybrid.page.list.HybridUrlListFragment
import com.dorlavan.kelun.core.hybrid.vm.doJsClickEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

class BridgeRulesTest : RuleRun() {
    @Test
    fun cellActionWithNullDataSendsEmptyItem() {
        val activity = open(MsgActivity::class.java, "xiaoxi")
        val list = activity.supportFragmentManager.findFragmentById(R.id.container) as HybridUrlListFragment
        list.mAdapter.cellAction("itemclick", null, 2)
        val data = sentData("xiaoxi", "itemclick").single()
        // With null data the message still carries item {}, vid "" and the given index 2.
        assertEquals(listOf("{}", "", "2"), listOf("item", "vid", "index").map { data.get(it).toString() })
    }

    @Test
    fun badClickDataSendsEmptyObjectAndNonPageViewOnlyToasts() {
        val activity = open(LoginActivity::class.java, "denglu")
        // "{bad" does not parse, so the message holds only action and page.
        doJsClickEvent(activity, "dengluAction", "{bad")
        val data = sentData("denglu", "dengluAction").single()
        assertEquals(listOf("action", "page"), data.keys().asSequence().sorted().toList())
        // A bare View is not in a page, so nothing more is sent and a toast shows instead.
        doJsClickEvent(View(RuntimeEnvironment.getApplication()), "dengluAction", "{}")
        assertEquals(1, sentData("denglu", "dengluAction").size)
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_msg)!!
        assertEquals("frament中请使用doJsClickEvent", toast.text.toString())
    }

    @Test
    fun clicksWithin800msOfTheLastAcceptedAreDropped() {
        val activity = open(LoginActivity::class.java, "denglu")
        val button = activity.findViewById<View>(R.id.btn_login)!!
        // The throttle reads the wall clock: taps at 0, about 100 and about 900 ms.
        for (wait in listOf(0L, 100L, 800L)) {
            Thread.sleep(wait)
            button.performClick()
        }
        // The tap at 0 is accepted, the one about 100 ms later is dropped, and the one about 900
        // ms later is over 800 ms after the last accepted tap, so 2 are sent.
        assertEquals(2, sentData("denglu", "dengluAction").size)
    }

    @Test
    fun cityPickerAnswersMissingLevelsAsEmpty() {
        start()
        val beijing = """{"text":"北京","value":"11","children":[{"text":"北京市","value":"1101"}]}"""
        // One province with only two levels and one with only one.
        for (arr in listOf(beijing, """{"text":"香港","value":"81"}""")) {
            play("""{"call":"cityPicker","data":{"arr":[$arr]}}""", """{"tapText":"确定"}""")
        }
        val answers = page.answers.filter { it.first == "cityPicker" }.map { it.second }
        // A missing level adds nothing to address_str and answers "" for its id.
        assertEquals(listOf("""{"address_str":"北京北京市","p_id":"11","c_id":"1101","a_id":""}""", """{"address_str":"香港","p_id":"81","c_id":"","a_id":""}"""), answers)
    }
}
