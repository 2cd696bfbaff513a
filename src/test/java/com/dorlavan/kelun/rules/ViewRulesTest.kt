/*
 * Checks four custom views inside a LoginActivity: the quantity picker's step and maximum, the
 * alert dialog's cancel and back handling, styleable attributes read by CommonEditView and
 * UserInfoItemView, and the theme a CommonDialog is built with. Dialog fragments are shown through
 * the activity's fragment manager and settled before their views are looked up.
 */
package com.dorlavan.kelun.rules

import android.graphics.Color
import android.os.Looper
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dorlavan.kelun.R
import com.dorlavan.kelun.activity.account.LoginActivity
import com.dorlavan.kelun.core.view.AlterDialog
import com.dorlavan.kelun.core.view.CommonDialog
import com.dorlavan.kelun.core.view.CommonEditView
import com.dorlavan.kelun.core.view.UserInfoItemView
import com.dorlavan.kelun.core.view.choosenum.ChooseNumFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

class ViewRulesTest : RuleRun() {
    @Test
    fun chooseNumStopsAtStepAndCorrectsToMaximum() {
        val activity = open(LoginActivity::class.java, "denglu")
        // The picker starts at 8 with a step of 5 and a maximum of 50.
        val fragment = ChooseNumFragment.newInstance("""{"title":"A","step":"5","max_number":"50","number":8,"sku_list":[]}""")
        fragment.show(activity.supportFragmentManager, "num")
        page.settle(0)
        val dialog = fragment.dialog!!
        val num = dialog.findViewById<EditText>(R.id.et_num)!!
        // Subtracting from 8 stops at the step, 5, rather than going down to 3.
        dialog.findViewById<View>(R.id.btn_sub)!!.performClick()
        assertEquals("5", num.text.toString())
        num.setText("99")
        // The correction to the maximum arrives later in real time. The loop therefore sleeps and
        // drains the main looper up to 50 times, about five seconds, and stops as soon as the text
        // is no longer 99.
        for (i in 0 until 50) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            if (num.text.toString() != "99") break
        }
        assertEquals("50", num.text.toString())
    }

    @Test
    fun alterDialogCancelIsZeroAndBackAnswersNothing() {
        val activity = open(LoginActivity::class.java, "denglu")
        val indexes = mutableListOf<Int>()
        // The callback receives the index of the button pressed and records it in indexes.
        val cancelled = AlterDialog(activity, "提示", "删除吗") { indexes += it }.apply { show() }
        val cancel = cancelled.findViewById<TextView>(R.id.btn_dialog_nag)!!
        assertEquals("取消", cancel.text.toString())
        cancel.performClick()
        val backed = AlterDialog(activity, "提示", "删除吗") { indexes += it }.apply { show() }
        // Back closes the second dialog without calling its callback, so only the cancel's 0 is
        // recorded.
        backed.onBackPressed()
        assertFalse(cancelled.isShowing || backed.isShowing)
        assertEquals(listOf(0), indexes)
    }

    @Test
    fun styleableValuesReachTheirViews() {
        val activity = open(LoginActivity::class.java, "denglu")
        // Builds an AttributeSet from pairs of attribute id and string value, as layout XML would
        // supply them.
        val attrs = { pairs: Map<Int, String> -> Robolectric.buildAttributeSet().apply { pairs.forEach { (k, v) -> addAttribute(k, v) } }.build() }
        val password = CommonEditView(activity, attrs(mapOf(R.attr.hint to "密码", R.attr.inputType to "password")))
        assertEquals("密码", password.getEditText().hint.toString())
        assertTrue(password.getEditText().transformationMethod is PasswordTransformationMethod)
        val picker = CommonEditView(activity, attrs(mapOf(R.attr.type to "1")))
        // type 1 shows edit_imgView and makes the text field not focusable.
        assertEquals(View.VISIBLE to false, picker.findViewById<View>(R.id.edit_imgView)!!.visibility to picker.getEditText().isFocusable)
        val info = UserInfoItemView(activity, attrs(mapOf(R.attr.infoTitle to "姓名", R.attr.infoContent to "张三", R.attr.contentColor to "#ff0000",
            R.attr.contentHint to "请输入", R.attr.type to "1", R.attr.inputType to "number", R.attr.hintLoc to "true")))
        val content = info.findViewById<TextView>(R.id.content_tv)!!
        val edit = info.getEditText()
        // With type 1, content_tv still holds the text and colour (#ff0000 is Color.RED) but is
        // hidden.
        assertEquals(listOf("姓名", "张三", Color.RED, View.GONE), listOf(info.findViewById<TextView>(R.id.title)!!.text.toString(), content.text.toString(), content.currentTextColor, content.visibility))
        // The edit field is shown in its place. hintLoc true sets its gravity to END and centred
        // vertically, and inputType number gives TYPE_CLASS_NUMBER.
        assertEquals(listOf("请输入", View.VISIBLE, InputType.TYPE_CLASS_NUMBER, Gravity.END or Gravity.CENTER_VERTICAL), listOf(edit.hint.toString(), edit.visibility, edit.inputType, edit.gravity))
    }

    @Test
    fun commonDialogTakesItsTransparentStyle() {
        val activity = open(LoginActivity::class.java, "denglu")
        val dialog = CommonDialog().apply { show(activity.supportFragmentManager, "common") }
        page.settle(0)
        // The theme id is read by reflection because getThemeResId is not public on the dialog's
        // context.
        assertEquals(R.style.transparentBg, ReflectionHelpers.callInstanceMethod<Int>(dialog.dialog!!.context, "getThemeResId"))
    }
}
