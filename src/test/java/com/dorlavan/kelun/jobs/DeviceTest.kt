/*
 * Drives the device-facing page calls in one run: dialing, opening a web page, sharing, WeChat
 * login, push alias and an opened notification, QR scan, saving to the album and picking images.
 * Each step plays page-script lines and checks printed intents, logs, messages sent to the page or
 * the handler's answer. The properties set for login and scan are cleared right after the call
 * that reads them, so later steps and tests don't see them.
 */
package com.dorlavan.kelun.jobs

import android.content.Intent
import android.os.Environment
import com.dorlavan.kelun.MainActivity
import com.dorlavan.kelun.core.hybrid.page.CommonWebviewActivity
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File

class DeviceTest : JobRun() {
    @Test
    fun dialWebShareLoginPushScanSavePick() {
        start()
        play("""{"call":"callAction","data":{"phone":"10086"}}""")
        assertTrue(page.printed.contains("intent: android.intent.action.DIAL tel:10086"))

        // The {backend} placeholder in the url becomes the backend's address, as the loaded url in
        // the check shows.
        play("""{"call":"openWeb","data":{"url":"{backend}/files/a.png","title":"图片"}}""")
        assertTrue(page.top is CommonWebviewActivity && page.printed.contains("load: ${backend.url}/files/a.png"))
        play("""{"back":true}""")
        assertTrue(page.top is MainActivity)

        play("""{"call":"share","data":{"type":101,"title":"好物","content":"快来看","img":"","link":"http://share.test/1"}}""")
        assertTrue(page.printed.any { it.startsWith("intent: android.intent.action.CHOOSER") })

        // The account set as a system property comes back as type 102 with iconurl answered as
        // icon.
        play("""{"set":{"kelun.umeng_account":"{\"uid\":\"wx7\",\"name\":\"alice\",\"iconurl\":\"http://i.test/a.png\"}"}}""", """{"call":"wxLogin"}""")
        System.clearProperty("kelun.umeng_account")
        assertEquals("""{"type":102,"uid":"wx7","name":"alice","icon":"http://i.test/a.png"}""", answer("wxLogin"))

        // The wait gives the alias call time to log before the check.
        play("""{"call":"jpush","data":{"id":"u7"}}""", """{"wait":2000}""")
        assertTrue(ShadowLog.getLogs().any { it.msg == "----设置别名ok:u7" })
        val app = RuntimeEnvironment.getApplication()
        // The extra carries the notification's JSON; opening it must send the page a getJpush
        // message with its order.
        app.sendBroadcast(Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.packageName)
            .setPackage(app.packageName).putExtra("cn.jpush.android.EXTRA", """{"order":"P1001"}"""))
        page.settle()
        assertTrue(sent { it.optString("action") == "getJpush" && it.optString("order") == "P1001" })

        // Camera and storage are granted first, for the scan, save and pick that follow.
        play("""{"grant":["android.permission.CAMERA","android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"]}""")
        play("""{"set":{"kelun.scan_image":"stubs/backend/data/files/qr.png"}}""", """{"call":"scan"}""")
        System.clearProperty("kelun.scan_image")
        assertEquals("""{"res":"kelun:goods:1001"}""", answer("scan"))

        play("""{"call":"saveAlbum","data":{"url":"{backend}/files/a.png"}}""")
        val saved = File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles().orEmpty()
        // The album folder must hold exactly one file, as long as the backend's copy.
        assertEquals(File("stubs/backend/data/files/a.png").length(), saved.single().length())
        assertTrue(page.printed.any { it.startsWith("broadcast: android.intent.action.MEDIA_SCANNER_SCAN_FILE file:") })

        play("""{"call":"push","data":{"page":"bangzhu"}}""", """{"call":"pickImgs","data":{"num":1}}""", """{"pick":["stubs/backend/data/files/a.png"]}""")
        assertTrue(JSONArray(answer("pickImgs")).getJSONObject(0).getString("url").endsWith("-a.png"))
    }
}
