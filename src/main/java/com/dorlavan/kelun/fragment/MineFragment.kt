/*
 * Builds a profile page: two four-column grids of menu entries, a row of order shortcuts with
 * count badges, and header controls, all of which send named actions through doJsClickEvent to the
 * hybrid layer. initView sets up adapters and listeners once, and ui(json) later fills the header
 * and badges from the "user" object of incoming JSON. The lazily built view lists call
 * requireView(), so they must first be touched after the fragment's view exists. redCountViews and
 * redNumKey are paired by index, and a list's order sets the data value each click sends.
 */
package com.dorlavan.kelun.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.getInt
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.hybrid.page.BaseHybridFragment
import com.dorlavan.kelun.core.hybrid.vm.doJsClickEvent
import com.dorlavan.kelun.core.view.ShapeTextView
import eu.amirs.JSON
import org.json.JSONObject

class MineFragment : BaseHybridFragment() {
    override val layoutId: Int = R.layout.fragment_mine
    override var page = "wode"

    /**
     * Label and drawable pairs for recycler_view; an entry's index is the data sent with
     * menuAction, except indexes 11 and 12, which the click listener remaps.
     */
    private val items by lazy {
        arrayListOf(
            "基本资料" to R.drawable.icon_ziliao,
            "资质证件" to R.drawable.icon_zizhi,
            "我的收藏" to R.drawable.icon_shoucang,
            "财务流水" to R.drawable.icon_caiwu,
            "我的发票" to R.drawable.icon_fapiao,
            "采购需求" to R.drawable.icon_caigou,
            "电子合同" to R.drawable.icon_hetong,
            "积分抽奖" to R.drawable.icon_choujiang,
            "收货地址" to R.drawable.icon_dizhi,
            "专属客服" to R.drawable.icon_kefu,
            "帮助中心" to R.drawable.icon_help,
            "余额提现" to R.drawable.icon_tixian,
            "每日签到" to R.drawable.icon_qiandao
        )
    }

    //仓库
    private val warehouseItems by lazy {
        // Entries for recycler_view2; their clicks send 11 plus the index, so 11 and 12.
        arrayListOf(
            "入库查询" to R.drawable.ic_rkcx,
            "出库查询" to R.drawable.ic_ckcx,
        )
    }

    //订单个数
    private val redCountViews by lazy {
        // Badge views for the five order states; index i is read from user key redNumKey[i], so
        // both lists must keep the same order and length.
        arrayListOf(
            requireView().findViewById<ShapeTextView>(R.id.daifk_red_num),
            requireView().findViewById<ShapeTextView>(R.id.daifh_red_num),
            requireView().findViewById<ShapeTextView>(R.id.daish_red_num),
            requireView().findViewById<ShapeTextView>(R.id.yiwc_red_num),
            requireView().findViewById<ShapeTextView>(R.id.tuikuan_red_num)
        )
    }
    /**
     * Keys looked up in the user JSON, in the same order as redCountViews.
     */
    private val redNumKey = arrayListOf(
        "order101_num",
        "order102_num",
        "order103_num",
        "order105_num",
        "return_num",
    )

    /**
     * Order shortcut containers; the index of each is sent as dingdanAction data, so this order
     * fixes the values 0 to 4.
     */
    private val orderViewClick by lazy {
        arrayListOf(
            requireView().findViewById<ConstraintLayout>(R.id.cons_daifk),
            requireView().findViewById<ConstraintLayout>(R.id.cons_daifh),
            requireView().findViewById<ConstraintLayout>(R.id.cons_daish),
            requireView().findViewById<ConstraintLayout>(R.id.cons_yiwc),
            requireView().findViewById<ConstraintLayout>(R.id.cons_tuikuan),
        )
    }

    private val mAdapter by lazy {
        // Binds the pair's label to tv_name and its drawable resource to iv_tu.
        object : BaseQuickAdapter<Pair<String, Int>, BaseViewHolder>(R.layout.item_mine) {
            override fun convert(holder: BaseViewHolder, item: Pair<String, Int>) {
                holder.setText(R.id.tv_name, item.first)
                holder.getView<ImageView>(R.id.iv_tu).setImageResource(item.second)
            }
        }
    }

    /**
     * Same layout and binding as mAdapter, kept separate so warehouse positions start at 0 and can
     * be offset on click.
     */
    private val warehouseAdapter by lazy {
        object : BaseQuickAdapter<Pair<String, Int>, BaseViewHolder>(R.layout.item_mine) {
            override fun convert(holder: BaseViewHolder, item: Pair<String, Int>) {
                holder.setText(R.id.tv_name, item.first)
                holder.getView<ImageView>(R.id.iv_tu).setImageResource(item.second)
            }
        }
    }

    override fun initView() {
        super.initView()

        // Four columns, so the 13 menu entries fill three rows and leave one on a fourth.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(requireContext(), 4)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter

        requireView().findViewById<RecyclerView>(R.id.recycler_view2).layoutManager = GridLayoutManager(requireContext(), 4)
        requireView().findViewById<RecyclerView>(R.id.recycler_view2).adapter = warehouseAdapter

        mAdapter.addData(items)
        warehouseAdapter.addData(warehouseItems)

        // Declared outside the listener and overwritten on every click; it only holds the last
        // value sent.
        var pos = 0
        mAdapter.setOnItemClickListener { _, _, position ->
            pos = when (position) {
                // Position 11 sends 14 and position 12 sends 13, while 0 to 10 send their own
                // index; this leaves 11 and 12 to the warehouse grid.
                11 -> 14
                12 -> 13
                else -> position
            }
            doJsClickEvent(this, "menuAction", JSONObject().apply {
                put("data", pos)
            }.toString())
        }
        warehouseAdapter.setOnItemClickListener { _, _, position ->
            doJsClickEvent(this, "menuAction", JSONObject().apply {
                // The first warehouse entry sends 11 and the second 12, values the main grid never
                // sends after its remap.
                put("data", 11 + position)
            }.toString())
        }

        // 800ms 内的重复点击忽略
        orderViewClick.forEachIndexed { index, view ->
            var lastClickTime = 0L
            // Each view keeps its own lastClickTime in this closure. A click at t=1000 sends, one
            // at 1500 is dropped (500 is not over 800), and one at 1900 sends. Starting from 0,
            // the first click always passes.
            view.setOnClickListener {
                if (System.currentTimeMillis() - lastClickTime > 800L) {
                    lastClickTime = System.currentTimeMillis()
                    doJsClickEvent(this, "dingdanAction", JSONObject().apply {
                        put("data", index)
                    }.toString())
                }
            }
        }

        var changeAccountClickTime = 0L
        // Same 800 ms throttle, with its own timestamp, for the account switch action.
        requireView().findViewById<TextView>(R.id.tv_change_account).setOnClickListener {
            if (System.currentTimeMillis() - changeAccountClickTime > 800L) {
                changeAccountClickTime = System.currentTimeMillis()
                doJsClickEvent(this, "qiehuanAction")
            }
        }

        // Points label and number share an action but each has its own timer, so quick taps on
        // both send twice.
        arrayListOf(requireView().findViewById<TextView>(R.id.tv_jifen), requireView().findViewById<TextView>(R.id.tv_jifen_num)).forEach {
            var lastClickTime = 0L
            it.setOnClickListener {
                if (System.currentTimeMillis() - lastClickTime > 800L) {
                    lastClickTime = System.currentTimeMillis()
                    doJsClickEvent(this, "jifenAction")
                }
            }
        }

        var msgClickTime = 0L
        requireView().findViewById<ImageView>(R.id.iv_msg).setOnClickListener {
            if (System.currentTimeMillis() - msgClickTime > 800L) {
                msgClickTime = System.currentTimeMillis()
                doJsClickEvent(this, "xiaoxiAction")
            }
        }

        var settingClickTime = 0L
        requireView().findViewById<ImageView>(R.id.iv_setting).setOnClickListener {
            if (System.currentTimeMillis() - settingClickTime > 800L) {
                settingClickTime = System.currentTimeMillis()
                doJsClickEvent(this, "shezhiAction")
            }
        }

        var headClickTime = 0L
        // Tapping the avatar sends menuAction with data 0, the same value as the first grid entry.
        requireView().findViewById<ImageFilterView>(R.id.iv_head).setOnClickListener {
            if (System.currentTimeMillis() - headClickTime > 800L) {
                headClickTime = System.currentTimeMillis()
                doJsClickEvent(this, "menuAction", JSONObject().apply {
                    put("data", 0)
                }.toString())
            }
        }
        var yhqNumClickTime = 0L
        // Forwards to tv_yhq, whose own throttle also runs, so a click here sends only when both
        // timers allow it.
        requireView().findViewById<TextView>(R.id.tv_yhq_num).setOnClickListener {
            if (System.currentTimeMillis() - yhqNumClickTime > 800L) {
                yhqNumClickTime = System.currentTimeMillis()
                requireView().findViewById<TextView>(R.id.tv_yhq).performClick()
            }
        }
        var yhqClickTime = 0L
        requireView().findViewById<TextView>(R.id.tv_yhq).setOnClickListener {
            if (System.currentTimeMillis() - yhqClickTime > 800L) {
                yhqClickTime = System.currentTimeMillis()
                doJsClickEvent(this, "youhuiquanAction")
            }
        }
    }

    /**
     * Each field is written only when its key is present in "user"; a missing key leaves the view
     * showing its previous value.
     */
    override fun ui(json: JSON) {
        super.ui(json)
        val user = json.getObj("user")
        if (user.hasKey("image")) {
            val imageUrl = user.getObj("image").getString("url")
            // Loads the avatar from user.image.url into iv_head.
            Glide.with(activity!!)
                .load(imageUrl)
                .into(requireView().findViewById<ImageFilterView>(R.id.iv_head))
        }
        if (user.hasKey("name")) {
            requireView().findViewById<TextView>(R.id.tv_user_name).text = user.getString("name")
        }
        if (user.hasKey("organization_name")) {
            requireView().findViewById<TextView>(R.id.tv_company).text = user.getString("organization_name")
        }
        if (user.hasKey("money")) {
            requireView().findViewById<TextView>(R.id.tv_yue_num).text = user.getString("money")
        }
        if (user.hasKey("points")) {
            requireView().findViewById<TextView>(R.id.tv_jifen_num).text = user.getString("points")
        }
        if (user.hasKey("coupon")) {
            requireView().findViewById<TextView>(R.id.tv_yhq_num).text = user.getString("coupon")
        }
        // For each badge, an absent key or a count of 0 hides it. Example: order102_num of 3 shows
        // daifh_red_num with "3".
        redCountViews.forEachIndexed { index, it ->
            val has = user.hasKey(redNumKey[index])
            if (has) {
                it.visibility = if (user.getInt(redNumKey[index]) != 0) View.VISIBLE else View.GONE
                // Text is set only for shown badges, so a hidden badge keeps its old text until
                // its count is nonzero again.
                if (it.visibility == View.VISIBLE) {
                    it.text = user.getInt(redNumKey[index]).toString()
                }
            }
            if (!has) it.visibility = View.GONE
        }
    }

}
