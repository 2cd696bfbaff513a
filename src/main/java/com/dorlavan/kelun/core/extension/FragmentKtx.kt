package com.dorlavan.kelun.core.extension

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Shows fragment in the container with this id, in place of what it held.
 */
@JvmName("replaceFragmentHere")
fun FragmentActivity.replaceFragment(@IdRes containerId: Int, fragment: Fragment) =
    replaceFragment(this, containerId, fragment)

fun replaceFragment(activity: FragmentActivity, @IdRes containerId: Int, fragment: Fragment) {
    activity.supportFragmentManager.beginTransaction().replace(containerId, fragment).commit()
}

/**
 * Shows fragment in a container of host's view, as host's child.
 */
fun replaceFragment(host: Fragment, @IdRes containerId: Int, fragment: Fragment) {
    host.childFragmentManager.beginTransaction().replace(containerId, fragment).commit()
}
