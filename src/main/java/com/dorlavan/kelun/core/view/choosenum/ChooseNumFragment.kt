/*
 * Shows a full-screen bottom dialog where the user picks a quantity for an item described by a
 * JSON string passed through newInstance. onCreateDialog inflates the layout and calls initView,
 * which fills in the item details and the SKU chip list and wires up the quantity controls. The
 * quantity field changes through the minus and plus buttons, by tapping an SKU, or by typing. A
 * debounce timer then snaps typed values to a multiple of step, capped at max_number. Confirm
 * passes the field's text to onNumCallBack and dismisses, and dismiss hides the soft keyboard
 * first.
 */
package com.dorlavan.kelun.core.view.choosenum

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.addTextChangedListener
import com.dorlavan.kelun.core.extension.getInt
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.setLastSelection
import com.dorlavan.kelun.core.extension.toJSONBean
import com.dorlavan.kelun.core.view.ShapeTextView
import eu.amirs.JSON
import java.util.Timer
import java.util.TimerTask

class ChooseNumFragment : DialogFragment() {
    /**
     * Read lazily from arguments, and missing arguments give an empty string that initView still
     * parses.
     */
    private val data: String by lazy {
        arguments?.getString(KEY_OF_INTENT_DATA) ?: ""
    }

    private val mAdapter: ChooseNumAdapter by lazy {
        ChooseNumAdapter()
    }

    /**
     * Set by the caller and given the quantity field's text as shown when confirm is tapped, which
     * may not be normalized yet if the 800 ms debounce has not fired.
     */
    var onNumCallBack: ((String) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Assigned here, before initView, because every view lookup in initView goes through
        // contentView.
        contentView = activity!!.layoutInflater
            .inflate(R.layout.fragment_choose_num_fragment, null)
        initView()
        val bottomDialog = Dialog(requireContext(), R.style.style_data_dialog)
        bottomDialog.setContentView(contentView)
        bottomDialog.show()
        val window = bottomDialog.window!!
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        window.setWindowAnimations(
            com.dorlavan.kelun.R.style.BottomToTopAnim
        )
        // Bottom gravity with MATCH_PARENT width and height makes the dialog cover the screen, so
        // the root view's click listener acts as the tap-outside dismiss.
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = lp

        // Tapping the root area dismisses, while child views with their own click listeners handle
        // their own taps.
        contentView.findViewById<View>(R.id.root).setOnClickListener {
            dismiss()
        }

        contentView.findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            dismiss()
        }
        return bottomDialog
    }

    private lateinit var contentView: View

    private fun initView() {
        val bean = data.toJSONBean()
        val imgUrl = bean.getObj("image").getString("url")
        Glide.with(contentView).load(imgUrl).into(contentView.findViewById<ImageView>(R.id.iv_icon))
        contentView.findViewById<TextView>(R.id.tv_name).text = bean.getString("title")
        contentView.findViewById<TextView>(R.id.tv_price).text = bean.getString("price")
        contentView.findViewById<TextView>(R.id.tv_size).text =
            "规格：" + bean.getString("specification")
        contentView.findViewById<TextView>(R.id.tv_date).text =
            "有效期：" + bean.getString("validity_date")
        // A non-zero saved number is restored, and otherwise the field starts at one step, e.g.
        // number 0 with step "5" shows 5.
        if (bean.getInt("number") != 0) {
            contentView.findViewById<EditText>(R.id.et_num).setText(bean.getString("number"))
        } else {
            contentView.findViewById<EditText>(R.id.et_num).setText(bean.getString("step"))
        }
        val xiangou = bean.getString("short_memo")
        if (xiangou.isNotEmpty()) {
            contentView.findViewById<TextView>(R.id.tv_xiangou).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_xiangou).text =
                bean.getString("short_memo")
        } else {
            contentView.findViewById<TextView>(R.id.tv_xiangou).visibility = View.GONE
        }

        contentView.findViewById<RecyclerView>(R.id.recycler_view)
            .adapter = mAdapter

        contentView.findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            FlexboxLayoutManager(contentView.context, FlexDirection.ROW, FlexWrap.WRAP)

        // Copies each sku_list entry into a plain list so the adapter receives a
        // MutableList<JSON>.
        val list = bean.getList("sku_list")
        val newList = mutableListOf<JSON>()
        (0 until list.count()).forEach { i ->
            newList.add(list.index(i))
        }
        mAdapter.setNewData(newList)

        //确定
        contentView.findViewById<ShapeTextView>(R.id.btn_commit).setOnClickListener {
            onNumCallBack?.invoke(contentView.findViewById<EditText>(R.id.et_num).text.toString())
            dismiss()
        }

        //增加减少数量
        val step = bean.getString("step").toIntOrNull() ?: 1
        // Step falls back to 1 when missing or non-numeric and maxNumber falls back to 0; both are
        // read once here and shared by the buttons and the debounce task.
        val maxNumber = bean.getString("max_number").toIntOrNull() ?: 0

        // Minus floors at one step, so with step 5 the text "7" gives 2, which is raised to 5; an
        // unparsable field counts as step.
        contentView.findViewById<TextView>(R.id.btn_sub).setOnClickListener {
            var v = contentView.findViewById<EditText>(R.id.et_num)
                .text.toString().toIntOrNull() ?: step
            v -= step
            if (v <= step) {
                v = step
            }
            contentView.findViewById<EditText>(R.id.et_num).setText("$v")
            contentView.findViewById<EditText>(R.id.et_num).setLastSelection()
        }

        // Plus caps at maxNumber, so with step 5 and max 50 the text "45" gives 50 and "48" gives
        // 53, clamped to 50; the result need not be a multiple of step.
        contentView.findViewById<TextView>(R.id.btn_add).setOnClickListener {
            var v = (contentView.findViewById<EditText>(R.id.et_num)
                .text.toString().toIntOrNull() ?: step)
            v += step
            if (v >= maxNumber) {
                v = maxNumber
            }
            contentView.findViewById<EditText>(R.id.et_num).setText("$v")
            contentView.findViewById<EditText>(R.id.et_num).setLastSelection()
        }

        //输入停止 800ms 后，将数量修正为步长的整数倍并限制在上限内
        var timer: Timer? = null
        var lastStr: String? = null
        // Each distinct text restarts the timer, and identical text is ignored, which ends the
        // cycle when the task's own setText writes back the same value.
        contentView.findViewById<EditText>(R.id.et_num).addTextChangedListener {
            if (it == lastStr) {
                return@addTextChangedListener
            }
            lastStr = it
            timer?.cancel()
            // Kept in a local so the task cancels its own Timer even after a later edit has
            // replaced timer.
            val thisTimer = Timer()
            timer = thisTimer
            thisTimer.schedule(object : TimerTask() {
                override fun run() {
                    // The text this edit left, read on the UI thread, not the view's from here.
                    var v = (it.toIntOrNull() ?: step)

                    // With step 5 and max 50, "23" becomes 20, "3" truncates to 0 and is raised to
                    // 5, and "70" becomes 50; integer division always rounds down to the lower
                    // multiple.
                    if (v >= maxNumber) {
                        v = maxNumber
                    } else {
                        v = Math.max(v / step * step, step)
                    }

                    // Posted to the UI thread because a TimerTask runs on the timer's background
                    // thread, and a null activity after detaching skips the update.
                    activity?.runOnUiThread {
                        contentView.findViewById<EditText>(R.id.et_num).setText("$v")
                        contentView.findViewById<EditText>(R.id.et_num).setLastSelection()
                    }
                    // Cancelling its own Timer from inside the task lets that thread end after its
                    // single run, and leaves a newer edit's timer running.
                    thisTimer.cancel()
                }
            }, 800)
        }

        // Selecting an SKU highlights it and loads its num into the field, which then goes through
        // the same debounce as typed input.
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.selectedIndex = position
            mAdapter.notifyDataSetChanged()
            contentView.findViewById<EditText>(R.id.et_num)
                .setText(mAdapter.data[position].getString("num"))
        }

    }

    override fun dismiss() {
        // The keyboard is hidden before super.dismiss(), while the focused EditText still has its
        // window token, and focus on any other view leaves the keyboard alone.
        dialog?.currentFocus?.let { currentFocus ->
            if (currentFocus is EditText) {
                val manager = context?.getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as? InputMethodManager
                manager?.hideSoftInputFromWindow(
                    currentFocus.windowToken,
                    0
                )
            }
        }
        super.dismiss()
    }

    companion object {
        private const val KEY_OF_INTENT_DATA = "KEY_OF_INTENT_DATA"

        /**
         * Passing data through arguments keeps it when the system recreates the fragment, since
         * the lazy data property reads it back from there.
         */
        fun newInstance(data: String): ChooseNumFragment {
            val fragment = ChooseNumFragment()
            val args = Bundle()
            args.putString(KEY_OF_INTENT_DATA, data)
            fragment.arguments = args
            return fragment
        }
    }
}
