// Shared by the rule tests: the job tests' run (the app, the page script stand-in, one backend),
// a screen opened with the options push gives it, and what the page was sent from one page.
package com.dorlavan.kelun.rules

import android.app.Activity
import android.content.Intent
import com.dorlavan.kelun.core.hybrid.page.BaseViewController
import com.dorlavan.kelun.jobs.JobRun
import org.json.JSONObject
import org.robolectric.Robolectric

abstract class RuleRun : JobRun() {
    fun <T : Activity> open(cls: Class<T>, name: String): T = Robolectric.buildActivity(
        cls, Intent().putExtra(BaseViewController.KEY_OF_INTENT_OPTIONS, JSONObject().put("page", name).toString())
    ).setup().get().also { page.settle() }

    fun sentData(name: String, action: String): List<JSONObject> = page.sent.mapNotNull { it.optJSONObject("data") }
        .filter { it.optString("page") == name && it.optString("action") == action }
}
