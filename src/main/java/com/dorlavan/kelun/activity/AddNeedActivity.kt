/*
 * Shows a form for adding a request and links it to a script-side view model. Each input is bound
 * to a model field with jsVmodel, and the two buttons fire the script actions "timeAction" and
 * "submitAction". Picked images are uploaded through JSNetUtil, and the JSON results build up in
 * jsImgList, which is the image source of record. refreshImgs rebuilds the grid's imgList from
 * jsImgList and sends the whole array to the script as "image_arr". The script sends values back
 * through ui(), which fills in the valid-time field.
 */
package com.dorlavan.kelun.activity

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.dorlavan.kelun.R
import com.dorlavan.kelun.core.adapter.PickImgAdapter
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.extension.toJSONBean
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.vm.jsClickEvent
import com.dorlavan.kelun.core.hybrid.vm.jsVmodel
import com.dorlavan.kelun.core.model.CommonImg
import com.dorlavan.kelun.core.utils.JSNetUtil
import com.dorlavan.kelun.core.utils.PermissionUtil
import com.dorlavan.kelun.core.view.CommonButton
import com.dorlavan.kelun.core.view.PhotoPicker
import com.dorlavan.kelun.core.view.UserInfoItemView
import eu.amirs.JSON
import org.json.JSONArray
import org.json.JSONObject

class AddNeedActivity : BaseHybridActivity() {
    override val layoutId = R.layout.activity_add_need
    /**
     * The most images the grid and picker allow.
     */
    private val imgMaxCount = 9

    private val mAdapter by lazy {
        PickImgAdapter(imgMaxCount).apply {
            isEdit = true
        }
    }
    private val imgList = arrayListOf<CommonImg>()
    /**
     * Upload results in upload order; imgList is always rebuilt from this list, so a grid position
     * is also an index into it.
     */
    private val jsImgList = arrayListOf<JSON>()


    override fun initView() {
        super.initView()
        titleBar.title = "添加需求"
        findViewById<UserInfoItemView>(R.id.medicine_name).jsVmodel("title")
        findViewById<UserInfoItemView>(R.id.product_factory).jsVmodel("manufacturer")
        findViewById<UserInfoItemView>(R.id.medicine_specification).jsVmodel("specification")
        findViewById<UserInfoItemView>(R.id.medicine_price).jsVmodel("price")
        findViewById<UserInfoItemView>(R.id.plan_number).jsVmodel("number")
        findViewById<EditText>(R.id.remarks).jsVmodel("note")
        findViewById<TextView>(R.id.btn_valid_time).jsClickEvent("timeAction")
        findViewById<CommonButton>(R.id.confirm).jsClickEvent("submitAction")

        val layoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).run {
            this.layoutManager = layoutManager
            adapter = mAdapter
        }
        mAdapter.setNewData(imgList)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    // Deleting works on jsImgList, not imgList, because refreshImgs then rebuilds
                    // imgList and tells the script about the new array.
                    jsImgList.removeAt(position)
                    refreshImgs()
                }
            }
        }
        mAdapter.toPickImg = {
            PermissionUtil.checkCameraPermission(this) {
                if (it) {
                    // The number requested is imgMaxCount - imgList.size + 1; for example, with 3
                    // images shown the picker gets 7.
                    PhotoPicker.pickImg(this, imgMaxCount - imgList.size + 1)
                }
            }
        }
    }

    override fun ui(json: JSON) {
        super.ui(json)
        // Only script updates that carry "date_str" change the field; other keys are left to the
        // base class.
        if (json.hasKey("date_str")) {
            findViewById<UserInfoItemView>(R.id.valid_time).setEditText(json.getString("date_str"))

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results from other requests, or a cancelled pick, are ignored here.
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.CODE_PICK_IMG) {
            // 图片选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            selectList?.let {
                val uploadList = ArrayList<String>(10)
                selectList.forEach { localMedia ->
                    uploadList.add(
                        if (localMedia.isCompressed) localMedia.compressPath
                        else localMedia.path
                    )
                }
                // If the list is empty, no upload or loading indicator starts.
                if (uploadList.isNotEmpty()) {
                    showHideLoading(true)
                    JSNetUtil.uploadImg(uploadList, {
                        showHideLoading(false)
                        // The success response is read as a JSON array, and each element is
                        // appended, so new uploads go after the ones already there.
                        val jsUrl = it.toJSONBean()
                        for (i in 0 until jsUrl.count()) {
                            jsImgList.add(jsUrl.index(i))
                        }
                        refreshImgs()
                    },
                        {
                            // On failure the indicator is hidden and the lists stay unchanged.
                            showHideLoading(false)
                        }
                    )
                }
            }
        }
    }

    private fun refreshImgs() {
        imgList.clear()
        jsImgList.forEach {
            // The grid shows only each result's "url" field.
            imgList.add(CommonImg(url = it.getString("url")))
        }
        mAdapter.setNewData(imgList)
        // If a JSON conversion fails, the error is swallowed, so the grid is updated but the
        // script gets no new array.
        kotlin.runCatching {
            val jsonArray = JSONArray()
            jsImgList.forEach {
                // Each element is re-parsed from its text so that it can go into an org.json
                // array.
                jsonArray.put(JSONObject(it.toString()))
            }
            val json = JSONObject()
            // The payload is {"vid":"image_arr","value":[...]} and carries the full current list
            // each time, not just the change.
            json.put("vid", "image_arr")
            json.put("value", jsonArray)
            js("vmodel", json)
        }
    }


}
