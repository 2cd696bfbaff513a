/*
 * Shows a full-screen dialog that the user can't cancel, lets them pick one of the order's
 * pay_ways, and starts the payment. The order JSON is kept in the fragment arguments and parsed
 * lazily. initView fills the texts and a list whose checkmarks follow selectedIndex. On submit,
 * types 102 and 103 copy config into PayConstants and call PayHelper.toPay, while type 104 fetches
 * a QR code, swaps panels and later checks status. Outcomes go out through the companion's static
 * payResult, which show sets before showing the dialog, and hide dismisses the last dialog shown
 * after 200 ms.
 */
package com.dorlavan.kelun.pay

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.arch.BaseActivity
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.toJSONBean
import com.dorlavan.kelun.core.extension.toJson
import com.dorlavan.kelun.core.extension.toast
import com.dorlavan.kelun.core.utils.JSNetUtil
import com.dorlavan.kelun.core.utils.PayHelper
import com.dorlavan.kelun.core.view.CommonButton
import eu.amirs.JSON

class PayDialog() : DialogFragment() {

    // The order travels in the arguments, so the dialog can be created again after a restart.
    constructor(json: JSON) : this() {
        arguments = Bundle().apply { putString(KEY_OF_JSON, json.toString()) }
    }

    /**
     * Parsed once, on first access. requireArguments throws if the no-arg constructor was used and
     * no arguments were ever set.
     */
    val json: JSON by lazy { requireArguments().getString(KEY_OF_JSON).toJSONBean() }

    /**
     * Assigned in onCreateDialog, so initView and showHideJhzf must only run after that point.
     */
    private lateinit var contentView: View

    /**
     * -1 means nothing is chosen, and submit then does nothing. A value is a position in dataList,
     * since the adapter shows exactly that list.
     */
    var selectedIndex = -1

    override fun onStart() {
        super.onStart()
        // style_data_dialog already has no title. A no-title style here would be kept for a restart
        // and ask for that feature again after the content is set.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.transparentBg)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        contentView = activity!!.layoutInflater.inflate(R.layout.dialog_pay, null)
        val dialog = Dialog(requireContext(), R.style.style_data_dialog)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(contentView)
        dialog.show()

        // MATCH_PARENT for both sizes plus zero decor padding makes the layout cover the whole
        // screen.
        val window = dialog.window!!
        window.setGravity(Gravity.CENTER)
        window.decorView.setPadding(0, 0, 0, 0)
        window.setWindowAnimations(R.style.BottomToTopAnim)
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = lp

        initView()

        // Consuming ACTION_DOWN of the back key, together with setCancelable(false), means back
        // never closes the dialog. The cancel action and hide() are what dismiss it here.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    return@setOnKeyListener true
                }
            }
            false
        }

        return dialog
    }

    private fun initView() {
        // Local timestamp captured by the listener as an 800 ms debounce. A second tap 500 ms
        // after the first is ignored, but one 900 ms later runs. The cancel text is reported
        // before dismissing.
        var lastClickTime: Long = 0

        contentView.findViewById<TextView>(R.id.cancel_action).setOnClickListener {
            if (System.currentTimeMillis() - lastClickTime > 800) {
                lastClickTime = System.currentTimeMillis()
                payResult.invoke("取消支付")
                this.dismiss()
            }
        }

        contentView.findViewById<TextView>(R.id.tv_desc).setText(json.getString("warning"))
        contentView.findViewById<CommonButton>(R.id.btn_receive).setText(json.getString("button_str"))

        // Each bind sets the checkmark in both branches, because recycled holders keep the image
        // from their last row. Rows whose layoutPosition equals selectedIndex get ic_xz, and all
        // others get ic_wxz.
        val adapter = object : BaseQuickAdapter<JSON, BaseViewHolder>(R.layout.item_pay) {
            override fun convert(helper: BaseViewHolder, item: JSON) {
                val imageView = helper.getView<ImageView>(R.id.img_pay)
                Glide.with(this@PayDialog).load(item.getObj("image").getString("url")).into(imageView)
                helper.setText(R.id.tv_pay_type, item.getString("title"))
                val ivSelected = helper.getView<ImageView>(R.id.iv_selected)
                if (helper.layoutPosition == selectedIndex) {
                    ivSelected.setImageResource(R.drawable.ic_xz)
                } else {
                    ivSelected.setImageResource(R.drawable.ic_wxz)
                }
            }
        }
        // A full refresh is needed so the previously checked row is redrawn unchecked.
        adapter.setOnItemClickListener { _, _, position ->
            selectedIndex = position
            adapter.notifyDataSetChanged()
        }

        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = adapter

        // Copies the pay_ways array element by element. The same list backs the adapter and the
        // submit lookup, so a clicked position maps to the same item.
        val dataList: List<JSON> = mutableListOf<JSON>().apply {
            val payWays = json.getList("pay_ways")
            for (i in 0 until payWays.count()) {
                add(payWays.index(i))
            }
        }
        adapter.setNewData(dataList)

        // 提交按钮
        contentView.findViewById<CommonButton>(R.id.btn_receive).let {
            // A separate debounce timestamp, so taps on cancel don't block submit.
            var lastTime: Long = 0
            it.setOnClickListener {
                val current = System.currentTimeMillis()
                if (current - lastTime > 800) {
                    lastTime = current
                    if (selectedIndex != -1) {
                        // getOrNull returns null for an index past the end, and a type value other
                        // than the three below matches no branch. Either way, nothing happens.
                        dataList.getOrNull(selectedIndex)?.let { toPayType ->
                            val payConfig = toPayType.getObj("pay_config")
                            when (toPayType.getString("type")) {
                                // 微信APP支付
                                "102" -> {
                                    // Fields from pay_config go into shared PayConstants before
                                    // toPay is called. toPay gets the whole order json and its
                                    // result string is passed on to payResult.
                                    PayConstants.WEIXIN_APP_ID = payConfig.getString("wechat_appid")
                                    PayConstants.WEIXIN_PARTNER_ID = payConfig.getString("wechat_mch_id")
                                    PayConstants.WEIXIN_API_PARTNERKEY = payConfig.getString("wechat_api_partnerkey")
                                    PayConstants.WEIXIN_NOTIFYURL = payConfig.getString("wechat_notifyurl")
                                    PayHelper.toPay(activity!!, 102, json) { payResult.invoke(it) }
                                }
                                // 支付宝APP支付
                                "103" -> {
                                    PayConstants.ALIPAY_APP_ID = payConfig.getString("alipay_appid")
                                    PayConstants.SELLER = payConfig.getString("alipay_seller")
                                    PayConstants.RSA_PRIVATE = payConfig.getString("alipay_privatekey")
                                    PayConstants.BACK_URL = payConfig.getString("alipay_notifyurl")
                                    PayHelper.toPay(activity!!, 103, json) { payResult.invoke(it) }
                                }
                                // 聚合扫码支付
                                "104" -> {
                                    // The request body is a JSON map of the endpoint path and the
                                    // preorder_id. The loading indicator shown here is hidden in
                                    // both the success and the error callback.
                                    val map = HashMap<String, String>()
                                    map["url"] = "/order/pay/qrcode"
                                    map["id"] = toPayType.getString("preorder_id")
                                    BaseActivity.getCurrentActivity().showHideLoading(true)
                                    JSNetUtil.jsPost(map.toJson(), {
                                        BaseActivity.getCurrentActivity().showHideLoading(false)
                                        val payInfo = it.toJSONBean()
                                        // On success, the QR panel gets its title, button text and
                                        // the image from code_img_url, then replaces the choice
                                        // panel.
                                        contentView.findViewById<TextView>(R.id.tv_jh_pay_title).setText(payConfig.getString("pay_title"))
                                        contentView.findViewById<CommonButton>(R.id.btn_close_jh).setText(payConfig.getString("pay_btn_str"))
                                        Glide.with(contentView).load(payInfo.getString("code_img_url"))
                                                .into(contentView.findViewById<ImageView>(R.id.iv_jh_pay_code))
                                        showHideJhzf(true)
                                        // Debounce for the close button. The listener is set again
                                        // each time a code is fetched, replacing the earlier one.
                                        var time: Long = 0
                                        contentView.findViewById<CommonButton>(R.id.btn_close_jh).setOnClickListener {
                                            val now = System.currentTimeMillis()
                                            if (now - time > 800) {
                                                time = now
                                                val statusParams = HashMap<String, String>()
                                                statusParams["url"] = "/order/pay/status"
                                                statusParams["id"] = toPayType.getString("preorder_id")
                                                JSNetUtil.jsPost(statusParams.toJson(), {
                                                    val statusInfo = it.toJSONBean()
                                                    val needPay = statusInfo.getObj("pay_info").getString("need_pay")
                                                    // need_pay "101" or a network error hides the QR
                                                    // panel, brings back the choice list and reports
                                                    // failure. Any other value reports an empty string
                                                    // and leaves the QR panel shown.
                                                    if (needPay == "101") {
                                                        showHideJhzf(false)
                                                        payResult.invoke("支付失败")
                                                    } else {
                                                        payResult.invoke("")
                                                    }
                                                }, {
                                                    showHideJhzf(false)
                                                    payResult.invoke("支付失败")
                                                })
                                            }
                                        }

                                    }, {
                                        BaseActivity.getCurrentActivity().showHideLoading(false)
                                        // On error, only a toast is shown and the choice panel
                                        // stays visible.
                                        toast(it)
                                    })
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * The two panels are kept mutually exclusive: showing one sets the other to GONE.
     */
    private fun showHideJhzf(isShow: Boolean) {
        contentView.findViewById<ConstraintLayout>(R.id.cons_jh_pay)
                .visibility = if (isShow) View.VISIBLE else View.GONE
        contentView.findViewById<ConstraintLayout>(R.id.cons_pay_choose)
                .visibility = if (isShow) View.GONE else View.VISIBLE
    }

    companion object {
        private const val KEY_OF_JSON = "KEY_OF_JSON"
        /**
         * Static, so it is shared by every instance and outlives any dialog. The default does
         * nothing, so results before show() are dropped.
         */
        private var payResult: (String) -> Unit = {}

        // 支付
        fun show(json: JSON, payResult: (String) -> Unit) {
            // Set before the new dialog exists, so its callbacks use it. A later show() replaces
            // the callback for any dialog still open.
            this.payResult = payResult
            payDialog = PayDialog(json)
            payDialog?.show(BaseActivity.getCurrentActivity().supportFragmentManager,
                    "pay")
        }

        /**
         * Holds only the most recent dialog from show(), which is the one hide() dismisses.
         */
        private var payDialog: PayDialog? = null
        fun hide() {
            // The no-arg Handler binds to the calling thread's Looper, so hide() must run on such
            // a thread, usually the main one. The dismiss runs 200 ms later.
            Handler().postDelayed({
                payDialog?.dismiss()
            }, 200)
        }
    }
}
