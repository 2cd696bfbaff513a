/*
 * Taps the xuqiuxiangqing image to open ImagePreviewActivity with the loaded picture. It then
 * opens the yulan page and checks its image and that 下载 sends downloadAction.
 */
package com.dorlavan.kelun.pages

import android.widget.ImageView
import com.dorlavan.kelun.R
import com.dorlavan.kelun.activity.ImagePreviewActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PreviewsTest : PageRun() {
    @Test
    fun imageAndInvoicePreview() {
        start()
        open("xuqiuxiangqing", """"detail":{"image_arr":[{"url":"{backend}/files/a.png"}]}""")
        play("""{"tap":"img"}""", """{"wait":1500}""")
        assertTrue(page.top is ImagePreviewActivity && "图片" in shown())
        assertNotNull(page.top.findViewById<ImageView>(R.id.imageView)!!.drawable)

        // Two backs leave the preview and then the detail page.
        play("""{"back":true}""", """{"back":true}""")
        open("yulan", """"data":{"image":{"url":"{backend}/files/a.png"}}""")
        assertNotNull(page.top.findViewById<ImageView>(R.id.imageView)!!.drawable)
        play("""{"tapText":"下载"}""")
        assertTrue(sent("yulan", "downloadAction"))
    }
}
