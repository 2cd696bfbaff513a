/*
 * Shows a home page whose sections are each handled by a view holder bound to one child view, and
 * adds a back-to-top button to its scroll view. Each call to ui passes the same JSON to every
 * holder in a fixed order. Holders are created lazily on their first use, which is in ui. ui must
 * therefore run only while the fragment's view exists, or requireView throws.
 */
package com.dorlavan.kelun.home

import android.view.View
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.hybrid.page.BaseHybridFragment
import com.dorlavan.kelun.home.viewholder.BannerVH
import com.dorlavan.kelun.home.viewholder.LouCengVH
import com.dorlavan.kelun.home.viewholder.MenuVH
import com.dorlavan.kelun.home.viewholder.MiaoSha1VH
import com.dorlavan.kelun.home.viewholder.MiaoSha2VH
import com.dorlavan.kelun.home.viewholder.MiaoSha3VH
import com.dorlavan.kelun.home.viewholder.TopBarVH
import eu.amirs.JSON
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 说明：首页
 */
class HomeFragment : BaseHybridFragment() {
    override var page = "shouye"
    override val layoutId = R.layout.fragment_home

    /**
     * Each holder looks up its child view when first accessed, not when the fragment is built.
     */
    private val topBarVH by lazy { TopBarVH(requireView().findViewById(R.id.view_top), this) }
    private val bannerVH by lazy { BannerVH(requireView().findViewById(R.id.view_banner), this, this) }
    private val menuVH by lazy { MenuVH(requireView().findViewById(R.id.view_menu), this) }
    private val miaoSha1VH by lazy { MiaoSha1VH(requireView().findViewById(R.id.view_miao_sha1), this) }
    private val miaoSha2VH by lazy { MiaoSha2VH(requireView().findViewById(R.id.view_miao_sha2), this) }
    private val miaoSha3VH by lazy { MiaoSha3VH(requireView().findViewById(R.id.view_miao_sha3), this) }
    private val louCengVH by lazy { LouCengVH(requireView().findViewById(R.id.view_louceng), this, this) }

    override fun initView() {
        super.initView()
        // This local is captured by the click listener, so it persists across clicks for this view
        // instance. Clicks at 1000 ms and 1500 ms scroll only once, because 500 is not more than
        // 800.
        var lastClickTime = 0L
        requireView().findViewById<ImageView>(R.id.btn_top).setOnClickListener {
            if (System.currentTimeMillis() - lastClickTime > 800)
            {
                lastClickTime = System.currentTimeMillis()
                requireView().findViewById<NestedScrollView>(R.id.scrollView) .smoothScrollTo(0, 0)
            }
        }
        // The top button appears once scrollY reaches 1200 px and hides below that; for example,
        // it is hidden at 1199.
        requireView().findViewById<NestedScrollView>(R.id.scrollView) .setOnScrollChangeListener { _: View, _: Int, scrollY: Int, _: Int, _: Int ->
            requireView().findViewById<ImageView>(R.id.btn_top).visibility = if (scrollY >= 1200) View.VISIBLE else View.GONE
        }
    }

    override fun ui(json: JSON) {
        super.ui(json)
        // Only the key's presence is checked, not its value.
        if (json.hasKey("m"))
        {
            // The change is dispatched to the main thread in GlobalScope rather than in a scope
            // tied to the fragment.
            GlobalScope.launch(Dispatchers.Main) {
                requireView().findViewById<ImageView>(R.id.iv_home).visibility = View.GONE
            }
        }
        // The first of these calls also creates each lazy holder.
        topBarVH.ui(json)
        bannerVH.ui(json)
        miaoSha1VH.ui(json)
        miaoSha2VH.ui(json)
        miaoSha3VH.ui(json)
        louCengVH.ui(json)
        menuVH.ui(json)
    }
}
