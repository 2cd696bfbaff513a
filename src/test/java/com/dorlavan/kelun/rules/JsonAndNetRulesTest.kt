/*
 * Checks the JSON extension getters on missing keys, null values and wrong types. It also checks
 * how BaseResponse.unwrap turns a response into data or an error message. The last two tests check
 * the token HybridService sends when no user is stored, and that a version check opens no
 * activity.
 */
package com.dorlavan.kelun.rules

import com.dorlavan.kelun.core.extension.defaultMMKV
import com.dorlavan.kelun.core.extension.getBoolean
import com.dorlavan.kelun.core.extension.getFloat
import com.dorlavan.kelun.core.extension.getInt
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.getObj
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.hasKey
import com.dorlavan.kelun.core.extension.toJSONBean
import com.dorlavan.kelun.core.net.BaseResponse
import com.dorlavan.kelun.core.net.HybridService
import com.dorlavan.kelun.utils.UpdateApkUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.java.KoinJavaComponent
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class JsonAndNetRulesTest : RuleRun() {
    @Test
    fun missingKeysGiveEmptyValues() {
        val json = """{"a":null,"o":{"n":1},"s":"x"}""".toJSONBean()
        // getObj on a missing key or on a string gives an object whose getString is "".
        val strings = listOf(json.getString("no"), json.getString("a"), json.getObj("no").getString("n"), json.getObj("s").getString("n"))
        assertEquals(listOf("", "", "", ""), strings)
        assertEquals(listOf(0, 0), listOf(json.getInt("no"), json.getList("no").count()))
        assertEquals(0.0, json.getFloat("no"), 0.0)
        assertFalse(json.getBoolean("no"))
        // hasKey is false for a key whose value is null.
        assertEquals(listOf(false, false, true), listOf("no", "a", "o").map { json.hasKey(it) })
        assertEquals("", (null as String?).toJSONBean().getString("page"))
    }

    @Test
    fun unwrapGivesDataOrThrowsDesc() {
        // Code "200" gives the data; "500" throws com.dorlavan.kelun.core.net.Exception with desc
        // as message, and null or empty desc gives 未知错误.
        assertEquals(5, BaseResponse("200", 5).unwrap())
        val messages = listOf<String?>("库存不足", null, "").map { desc ->
            assertThrows(com.dorlavan.kelun.core.net.Exception::class.java) { BaseResponse("500", 5, desc).unwrap() }.message
        }
        assertEquals(listOf("库存不足", "未知错误", "未知错误"), messages)
    }

    @Test
    fun noStoredUserSendsEmptyToken() {
        // Clearing "u" leaves no stored user, so the request's token is "".
        defaultMMKV.encode("u", null)
        val service = KoinJavaComponent.get(HybridService::class.java)
        runBlocking { service.jsPost("/user/info", mapOf<String, String>()) }
        val request = backend.requests.last()
        assertEquals(listOf("/user/info", "", "1.0"), listOf(request.path, request.token, request.version))
    }

    @Test
    fun sameVersionOpensNoUpdate() {
        val before = backend.requests.size
        UpdateApkUtil.checkVersion()
        page.settle()
        // The request sends version 1.0; with the backend's answer no activity is started.
        assertTrue(backend.requests.drop(before).any { it.path == "/app/version/read" && "\"v\":\"1.0\"" in it.body })
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
