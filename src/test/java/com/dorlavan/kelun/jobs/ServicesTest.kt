/*
 * Runs the storage, post and log services in one sequence. The user JSON stored under "u" provides
 * the token that post sends to the stub backend, along with version 1.0. An unknown path answers
 * an error field instead of data. log writes the text to the Android log with the js打印: prefix.
 */
package com.dorlavan.kelun.jobs

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class ServicesTest : JobRun() {
    @Test
    fun postStorageTokenAndLog() {
        start()
        play("""{"call":"setItem","data":{"k":"u","v":"{\"token\":\"tk7\"}"}}""", """{"call":"getItem","data":{"k":"u"}}""")
        assertEquals("""{"token":"tk7"}""", answer("getItem"))
        play("""{"call":"post","data":{"url":"/user/info"}}""")
        assertEquals("alice", json(answer("post")).getString("name"))
        val request = backend.requests.last { it.path == "/user/info" }
        // tk7 comes from the "u" item stored above, so setItem must run before post.
        assertEquals("tk7" to "1.0", request.token to request.version)
        play("""{"call":"post","data":{"url":"/no/such"}}""")
        assertEquals("未知接口: /no/such", json(answer("post")).getString("error"))
        play("""{"call":"log","data":"hello"}""")
        assertTrue(ShadowLog.getLogs().any { it.msg == "js打印:hello" })
    }
}
