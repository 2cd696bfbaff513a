// Stand-in for RxPermissions on RxJava 2 (the served PictureSelector has none): answers from the
// permission state, asking the user through a headless fragment when any is missing (stubs/).
@file:Suppress("DEPRECATION")

package com.luck.picture.lib.permissions

import android.app.Activity
import android.app.Fragment
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.reactivex.Observable

class RxPermissions(private val activity: Activity) {

    /**
     * Emits true when every permission is granted, false when any is denied.
     */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.create { emitter ->
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            emitter.onNext(true)
            emitter.onComplete()
        } else {
            val fragment = RxPermissionsFragment()
            fragment.permissions = arrayOf(*permissions)
            fragment.onResult = { granted ->
                emitter.onNext(granted)
                emitter.onComplete()
            }
            activity.fragmentManager.beginTransaction().add(fragment, null).commitAllowingStateLoss()
        }
    }

    /**
     * Emits true when the user should be told why any of the permissions is needed.
     */
    fun shouldShowRequestPermissionRationale(activity: Activity, vararg permissions: String): Observable<Boolean> =
        Observable.just(permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) })
}

/**
 * Asks for the permissions once it is attached, hands back the answer and removes itself.
 */
class RxPermissionsFragment : Fragment() {
    var permissions: Array<String> = emptyArray()
    var onResult: (Boolean) -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestPermissions(permissions, 1)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        onResult(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }
}
