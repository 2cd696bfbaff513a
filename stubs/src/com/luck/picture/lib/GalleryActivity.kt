// Stand-in for PictureSelector's gallery, built in code: the device's images (MediaStore) in a
// grid; a tap chooses or unchooses one, 确定 answers RESULT_OK with the chosen files (stubs/).
package com.luck.picture.lib

import android.app.Activity
import android.content.Intent
import android.database.ContentObserver
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import java.io.File

class GalleryActivity : Activity() {

    companion object {
        const val MAX = "max"
        const val MIN = "min"
        const val SPAN = "span"
        const val RESULT = "chosen"
    }

    private val images = ArrayList<String>()
    private val chosen = ArrayList<String>()
    private val max by lazy { intent.getIntExtra(MAX, 9) }
    private val min by lazy { intent.getIntExtra(MIN, 0) }
    private val span by lazy { intent.getIntExtra(SPAN, 4) }
    private lateinit var count: TextView

    private val adapter = object : BaseAdapter() {
        override fun getCount() = images.size
        override fun getItem(position: Int) = images[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val path = images[position]
            val size = resources.displayMetrics.widthPixels / span
            val image = ImageView(this@GalleryActivity).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            Glide.with(this@GalleryActivity).load(File(path)).into(image)
            val number = chosen.indexOf(path) + 1
            return FrameLayout(this@GalleryActivity).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
                addView(image, FrameLayout.LayoutParams(size, size))
                addView(TextView(context).apply {
                    text = File(path).name
                    setTextColor(Color.WHITE)
                    setBackgroundColor(0x66000000)
                    isSingleLine = true
                }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
                if (number > 0) {
                    foreground = ColorDrawable(0x4400AAFF)
                    addView(TextView(context).apply {
                        text = "$number"
                        setTextColor(Color.WHITE)
                        setBackgroundColor(0xFF00AAFF.toInt())
                        setPadding(12, 0, 12, 0)
                    }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END))
                }
                // A tap on a cell chooses or unchooses the image at once, with no preview page,
                // unlike PictureSelector's gallery, where a tap can open the image full size.
                setOnClickListener { choose(path) }
            }
        }
    }

    /** The device's images change (one is added or removed): the grid follows. */
    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) = load()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        count = TextView(this).apply { layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f) }
        val confirm = Button(this).apply {
            text = "确定"
            setOnClickListener { confirm() }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(GridView(context).apply {
                numColumns = span
                adapter = this@GalleryActivity.adapter
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(LinearLayout(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(24, 0, 24, 0)
                addView(count)
                addView(confirm)
            })
        })
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer)
        load()
    }

    override fun onDestroy() {
        contentResolver.unregisterContentObserver(observer)
        super.onDestroy()
    }

    /** The device's images, newest first. */
    private fun load() {
        // The grid is one flat list of every device image, with no album folders and no camera
        // cell, unlike PictureSelector's gallery, which can offer both.
        images.clear()
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATA),
            null, null, MediaStore.Images.Media.DATE_ADDED + " DESC"
        )?.use { while (it.moveToNext()) images.add(it.getString(0)) }
        chosen.retainAll(images)
        refresh()
    }

    private fun choose(path: String) {
        when {
            chosen.remove(path) -> Unit
            chosen.size >= max -> Toast.makeText(this, "你最多可以选择${max}张图片", Toast.LENGTH_SHORT).show()
            else -> chosen.add(path)
        }
        refresh()
    }

    private fun refresh() {
        count.text = "已选 ${chosen.size}/$max"
        adapter.notifyDataSetChanged()
    }

    private fun confirm() {
        if (chosen.size < min) {
            Toast.makeText(this, "请至少选择${min}张图片", Toast.LENGTH_SHORT).show()
            return
        }
        setResult(RESULT_OK, Intent().putStringArrayListExtra(RESULT, chosen))
        finish()
    }
}
