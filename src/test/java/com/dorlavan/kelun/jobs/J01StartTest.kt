package com.dorlavan.kelun.jobs

import com.dorlavan.kelun.MainActivity
import com.dorlavan.kelun.activity.WelcomeActivity
import org.junit.Assert.assertTrue
import org.junit.Test

class J01StartTest : JobRun() {
    @Test
    fun welcomeLoadsThePageAndAppbeginOpensMain() {
        val welcome = page.launch()
        assertTrue(welcome is WelcomeActivity)
        assertTrue(page.printed.any { it.startsWith("load: http") })
        play("""{"call":"appbegin"}""")
        assertTrue(page.top is MainActivity)
        assertTrue(welcome.isDestroyed)
    }
}
