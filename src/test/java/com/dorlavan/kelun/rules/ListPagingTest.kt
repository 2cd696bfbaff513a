/*
 * Checks how the URL-backed list pages against a local backend that serves a temporary
 * records.json. Each test rewrites that file between loads to change what the next request
 * returns. The first test counts rows after each load and reads the page number from every request
 * body. The second checks two things: a load that returns no rows leaves the list and its refresh
 * layout idle, and a refresh still replaces the rows after the fragment's view has been destroyed
 * and rebuilt.
 */
package com.dorlavan.kelun.rules

import androidx.fragment.app.Fragment
import com.dorlavan.kelun.R
import com.dorlavan.kelun.activity.MsgActivity
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.hybrid.page.list.HybridUrlListFragment
import com.google.gson.JsonParser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Test
import start.Backend
import java.io.File
import java.nio.file.Files

class ListPagingTest : RuleRun() {
    @Test
    fun fullPageAdvancesShortPageEndsErrorKeepsPage() {
        val data = Files.createTempDirectory("paging").toFile()
        val records = File(data, "records.json")
        // Builds {"/t/list":[{"title":"m1"},…,{"title":"m23"}]}, which the counts below show is
        // served as one full page of 20 and then a short page of 3.
        val rows = (1..23).joinToString(",", "{\"/t/list\":[", "]}") { """{"title":"m$it"}""" }
        records.writeText(rows)
        val server = Backend(data, File(data, "up"), null).start()
        try {
            val activity = open(MsgActivity::class.java, "xiaoxi")
            val list = activity.supportFragmentManager.findFragmentById(R.id.container) as HybridUrlListFragment
            // Asks the refresh layout for a load-more, then settles so the response is applied
            // before the next assert reads the adapter.
            val more = { list.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.autoLoadMore(); page.settle(1500) }
            list.ui("${server.url}/t/list")
            page.settle(1500)
            assertEquals(20, list.mAdapter.data.size)
            // With no entry for the path, the next load gets no rows. The count stays 20 and the
            // page number does not advance, so the load after this asks for page 2 again.
            records.writeText("{}")
            more()
            assertEquals(20, list.mAdapter.data.size)
            records.writeText(rows)
            more()
            assertEquals(23, list.mAdapter.data.size)
            // After the short page of 3, this load-more sends no request, so the page list below
            // has no third 2.
            more()
            list.refreshList()
            page.settle(1500)
            more()
            val pages = server.requests.map { JsonParser.parseString(it.body).asJsonObject["page"].asInt }
            // Traced request by request: first load 1, empty load 2, retry 2, refresh 1, load-more
            // after the refresh 2.
            assertEquals(listOf(1, 2, 2, 1, 2), pages)
        } finally {
            server.stop()
        }
    }

    @Test
    fun laterPageWithoutDataThenAViewThatComesBack() {
        val data = Files.createTempDirectory("paging").toFile()
        val records = File(data, "records.json")
        records.writeText((1..20).joinToString(",", "{\"/t/list\":[", "]}") { """{"title":"m$it"}""" })
        val server = Backend(data, File(data, "up"), null).start()
        try {
            val activity = open(MsgActivity::class.java, "xiaoxi")
            val list = activity.supportFragmentManager.findFragmentById(R.id.container) as HybridUrlListFragment
            list.ui("${server.url}/t/list")
            page.settle(1500)
            // A null list arrives for a later page. The 20 rows must stay, and the layout must
            // return to RefreshState.None rather than stay in a loading state.
            records.writeText("""{"/t/list":null}""")
            val refresh = list.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
            refresh.autoLoadMore()
            page.settle(1500)
            assertEquals(20 to RefreshState.None, list.mAdapter.data.size to refresh.state)
            // Replacing with a blank fragment on the back stack destroys the list's view but keeps
            // the same fragment instance. Popping then rebuilds the view on the object still held
            // in list.
            activity.supportFragmentManager.beginTransaction().replace(R.id.container, Fragment()).addToBackStack(null).commit()
            page.settle()
            activity.supportFragmentManager.popBackStack()
            page.settle()
            records.writeText("""{"/t/list":[{"title":"n1"}]}""")
            list.refreshList()
            page.settle(1500)
            // Only n1 is left, so refreshList replaced the rows instead of appending to the
            // earlier 20.
            assertEquals(listOf("n1"), list.getAllList().map { it.getString("title") })
        } finally {
            server.stop()
        }
    }
}
