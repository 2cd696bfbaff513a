/*
 * Shows a grid of picked images plus a trailing upload tile, marked by isAdd, that calls toPickImg
 * when tapped. In edit mode each image shows a delete icon whose taps go to the adapter's
 * child-click listener, and tapping an image opens ImagePreviewActivity with its url. setNewData
 * and remove keep one upload tile at the end while the count is under maxPicNums, so isEdit must
 * be set before setNewData.
 */
package com.dorlavan.kelun.core.adapter

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.constraintlayout.utils.widget.ImageFilterView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorlavan.kelun.R
import com.dorlavan.kelun.activity.ImagePreviewActivity
import com.dorlavan.kelun.core.arch.BaseActivity
import com.dorlavan.kelun.core.model.CommonImg

class PickImgAdapter(
    val maxPicNums: Int = 100
) : BaseQuickAdapter<CommonImg, BaseViewHolder>(R.layout.item_pick_img) {
    var isEdit: Boolean = false
    var toPickImg: () -> Unit = {}

    override fun convert(helper: BaseViewHolder, item: CommonImg) {
        with(helper.getView<ImageFilterView>(R.id.img)) {
            // The loading label shows on image items and is hidden on the upload tile.
            helper.getView<View>(R.id.tv_loading).visibility = if (item.isAdd) View.GONE else View.VISIBLE
            if (item.isAdd) {
                setImageResource(R.mipmap.ic_upload)
            } else {
                Glide.with(mContext)
                    .load(item.url)
                    .into(this)
            }
        }
        with(helper.getView<View>(R.id.iv_delete)) {
            visibility = if (!item.isAdd && isEdit) View.VISIBLE else View.GONE
            // Delete taps go to the adapter's child-click listener, not to the item click set
            // below.
            helper.addOnClickListener(R.id.iv_delete)
        }
        helper.itemView.setOnClickListener {
            // 添加状态
            if (item.isAdd) {
                toPickImg()
            } else {
                // 查看图片
                val currentActivity = BaseActivity.getCurrentActivity()
                val bundle = Bundle().apply {
                    // The url is wrapped under KEY_OF_INTENT_BUNDLE, the same key that
                    // BaseActivity.bundle reads.
                    putString("url", item.url)
                }
                currentActivity.startActivity(Intent(currentActivity, ImagePreviewActivity::class.java).apply {
                    putExtra(BaseActivity.KEY_OF_INTENT_BUNDLE, bundle)
                })
            }
        }
    }

    override fun remove(position: Int) {
        super.remove(position)
        // 删除保证存在添加按钮item
        if (data.size < maxPicNums && data.getOrNull(data.size - 1)?.isAdd == false) {
            data.add(CommonImg(isAdd = true))
            notifyItemInserted(data.size - 1)
        }
    }

    override fun setNewData(data: MutableList<CommonImg>?) {
        // 存在添加按钮item
        if ((data?.size ?: 0) < maxPicNums && isEdit) {
            val addItem = CommonImg(isAdd = true)
            if (data == null) {
                super.setNewData(arrayListOf(addItem))
            } else {
                // The tile is appended to the caller's own list.
                data.add(addItem)
                super.setNewData(data)
            }
        } else {
            super.setNewData(data)
        }
    }
}
