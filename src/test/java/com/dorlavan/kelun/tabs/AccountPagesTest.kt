// The account forms and the profile and settings pages, opened by the page's push.
package com.dorlavan.kelun.tabs

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.dorlavan.kelun.R
import com.dorlavan.kelun.activity.ChangeAccountActivity
import com.dorlavan.kelun.core.hybrid.page.BaseViewController
import com.dorlavan.kelun.jobs.JobRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/**
 * Fixes the screen size and density used to lay out these pages.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AccountPagesTest : JobRun() {
    /**
     * Narrows sentAction to messages whose data names the given page.
     */
    private fun sentOn(name: String, action: String, match: (org.json.JSONObject) -> Boolean = { true }) =
        sentAction(action) { it.optString("page") == name && match(it) }

    @Test
    fun accountFormsSendTheirFieldsAndActions() {
        start()
        // Each entry holds a page name, the field view ids with the vid each reports, and the
        // submit button id with the action it sends.
        val forms = listOf(
            Triple("denglu", listOf("edit_login_account" to "name", "edit_login_pwd" to "pwd"), "btn_login" to "dengluAction"),
            Triple("zhuce", listOf("userName" to "uname", "telephone" to "phone", "verCode" to "vcode", "new_pwd" to "pwd"), "btn_next" to "xiayibuAction"),
            Triple("wangji", listOf("userName" to "name", "telephone" to "phone", "verCode" to "vcode", "pwd" to "pwd"), "btn_retrieve_pwd" to "zhaohuiAction"),
            Triple("gaimima", listOf("original_pwd" to "pwd0", "new_pwd" to "pwd1", "confirm_pwd" to "pwd2"), "btn_next" to "quedingAction"),
            Triple("bangding", listOf("userName" to "name", "pwd" to "pwd"), "bind_account" to "bangdingAction"),
            Triple("wanshan", listOf("recommend_code" to "inviter"), "btn_register" to "zhuceAction"))
        for ((name, fields, button) in forms) {
            play("""{"call":"push","data":{"page":"$name"}}""")
            // Each field gets a value unique to its page and vid, such as denglu-name, so every
            // vmodel message can be matched to exactly one field.
            fields.forEach { (id, vid) -> play("""{"type":"$id","text":"$name-$vid"}""") }
            play("""{"tap":"${button.first}"}""")
            // Every typed field must have produced a vmodel message carrying its vid and the typed
            // value, and the button must have sent its action.
            fields.forEach { (_, vid) -> assertTrue(vid, sentOn(name, "vmodel") { it.getString("vid") == vid && it.getString("value") == "$name-$vid" }) }
            assertTrue(button.second, sentOn(name, button.second))
        }
        // A ui call fills the address and membership type. Then the two edit_imgView taps, the
        // second with index 1, and the info_right tap must send xuanchengshi, xuanleibie and
        // xieyiAction.
        play("""{"call":"ui","data":{"page":"wanshan","address_str":"浙江省杭州市","membership_type_text":"单体药店"}}""",
            """{"tap":"edit_imgView"}""", """{"tap":"edit_imgView","index":1}""", """{"tap":"info_right"}""")
        assertTrue(page.top.window.decorView.texts().containsAll(listOf("浙江省杭州市", "单体药店")))
        assertTrue(sentOn("wanshan", "xuanchengshi") && sentOn("wanshan", "xuanleibie") && sentOn("wanshan", "xieyiAction"))
    }

    @Test
    fun profileAndSettingsShowTheirDataAndSendTaps() {
        start()
        play("""{"call":"push","data":{"page":"ziliao"}}""", """{"call":"ui","data":{"page":"ziliao","user":{"name":"alice","cname":"张三","membership_type":"单体药店"}}}""",
            """{"type":"contact_people","text":"李四"}""", """{"tap":"tv_save"}""")
        // The name and membership type come from the ui data, and the contact from the typed text.
        assertTrue(page.top.window.decorView.texts().containsAll(listOf("alice", "单体药店", "李四")))
        assertTrue(sentOn("ziliao", "vmodel") { it.getString("value") == "李四" } && sentOn("ziliao", "saveAction"))
        play("""{"call":"push","data":{"page":"shezhi"}}""", """{"call":"ui","data":{"page":"shezhi","user":{"is_bind_wechat":"101"}}}""",
            """{"tap":"clear_cache"}""", """{"tap":"exit_login"}""")
        // is_bind_wechat 101 is shown as 已绑定. Clearing the cache is checked only through its
        // printed toast.
        assertTrue(page.top.window.decorView.texts().contains("已绑定") && page.printed.contains("toast: 清除成功") && sentOn("shezhi", "logoutAction"))
        play("""{"call":"push","data":{"page":"kefu"}}""", """{"call":"ui","data":{"page":"kefu","kefu":{"name":"小王","phone":"400-800"}}}""",
            """{"tap":"user_telephone"}""")
        assertTrue(page.top.window.decorView.texts().containsAll(listOf("小王", "400-800")) && sentOn("kefu", "callAction"))
        play("""{"call":"push","data":{"page":"zhizhi"}}""", """{"call":"ui","data":{"page":"zhizhi","certs":[{"title":"营业执照"},{"title":"许可证"}]}}""",
            """{"tap":"empty_view","index":1}""")
        // Tapping the second certificate, index 1, sends imgAction with data 1.
        assertTrue(page.top.window.decorView.texts().contains("许可证") && sentOn("zhizhi", "imgAction") { it.getInt("data") == 1 })
        play("""{"call":"push","data":{"page":"qiehuan"}}""", """{"call":"ui","data":{"page":"qiehuan","list":[{"name":"alice"},{"name":"bob"}]}}""",
            """{"tap":"btn_jiechu","index":1}""", """{"tap":"btn_exchange"}""", """{"type":"tv_name","text":"dave"}""", """{"tap":"btn_sure"}""")
        // Removing the row at index 1 sends both its index and its item, bob.
        assertTrue(sentOn("qiehuan", "deleteAction") { it.getInt("index") == 1 && it.getJSONObject("item").getString("name") == "bob" })
        // btn_exchange opened the add form, where dave was typed before saving.
        assertTrue(sentOn("qiehuan", "vmodel") { it.getString("value") == "dave" } && sentOn("qiehuan", "saveAction"))
        // After saving, ChangeAccountActivity is still the screen in front.
        assertEquals("ChangeAccountActivity", page.front().second)
    }

    @Test
    fun addAccountDialogTakesItsStyleAndComesBackAfterARestart() {
        // Opens the account-switch screen directly with the qiehuan options in its intent.
        val screen = Robolectric.buildActivity(ChangeAccountActivity::class.java,
            Intent().putExtra(BaseViewController.KEY_OF_INTENT_OPTIONS, """{"page":"qiehuan"}""")).setup()
        screen.get().findViewById<View>(R.id.btn_exchange)!!.performClick()
        page.settle()
        val shown = screen.get().supportFragmentManager.findFragmentByTag("addaccount") as DialogFragment
        // The theme is read by reflection because getThemeResId is not public on the dialog's
        // context.
        assertEquals(R.style.Dialog_Default, ReflectionHelpers.callInstanceMethod<Int>(shown.dialog!!.context, "getThemeResId"))
        // recreate rebuilds the activity, and the fragment manager restores the dialog under the
        // same tag. Typing into the restored dialog must still reach the page as a vmodel message
        // for name.
        val again = screen.recreate().get().supportFragmentManager.findFragmentByTag("addaccount") as DialogFragment
        page.settle()
        again.dialog!!.findViewById<EditText>(R.id.tv_name)!!.setText("erin")
        assertTrue(sentOn("qiehuan", "vmodel") { it.getString("vid") == "name" && it.getString("value") == "erin" })
    }
}
