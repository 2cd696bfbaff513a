/*
 * Requests Android runtime permissions through AndPermission and, when any are denied, explains
 * them in a dialog that can open this app's system settings page. Each public Context extension
 * builds a permission array: the storage, camera and location ones use a fixed array, and
 * checkPermission takes the caller's. It then passes the caller's callback as the grant handler
 * and routes the denied list to checkPermissionDenied. That helper looks up each denied permission
 * in PERMISSION_DES before showing CommonAlert.
 */
package com.dorlavan.kelun.core.extension

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.yanzhenjie.permission.AndPermission
import com.dorlavan.kelun.core.view.CommonAlert

/**
 * Built once on first access; only permissions listed here get a description in the denial dialog,
 * and others contribute an empty line.
 */
val PERMISSION_DES by lazy {
    val hashMap = HashMap<String, String>()
    hashMap["android.permission.ACCESS_FINE_LOCATION"] = "获取精确位置"
    hashMap["android.permission.ACCESS_COARSE_LOCATION"] = "获取粗略位置"
    hashMap["android.permission.ACCESS_BACKGROUND_LOCATION"] = "始终允许应用获取位置信息"
    hashMap["android.permission.CALL_PHONE"] = "始终允许应用拨打电话"
    hashMap["android.permission.READ_EXTERNAL_STORAGE"] = "允许应用读取存储文件"
    hashMap["android.permission.WRITE_EXTERNAL_STORAGE"] = "允许应用写入存储文件"
    hashMap["android.permission.CAMERA"] = "允许应用使用相机"
    hashMap
}

/**
 * 检测读写存储权限
 */
fun Context.checkStoragePermission(onGranted: (MutableList<String>) -> Unit) {
    val permissions = arrayOf(
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"
    )
    AndPermission.with(this).runtime()
        .permission(permissions)
        .onGranted(onGranted)
        .onDenied { checkPermissionDenied(this, it) }
        .start()
}

/**
 * 检测相机权限
 */
fun Context.checkCameraPermission(onGranted: (MutableList<String>) -> Unit) {
    // The camera request also includes both storage permissions alongside CAMERA.
    val permissions = arrayOf(
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.CAMERA"
    )
    AndPermission.with(this).runtime()
        .permission(permissions)
        .onGranted(onGranted)
        .onDenied { checkPermissionDenied(this, it) }
        .start()
}

/**
 * 检测是否有定位权限
 */
fun Context.checkLocationPermission(onGranted: (MutableList<String>) -> Unit) {
    val permissions = arrayOf(
        "android.permission.ACCESS_FINE_LOCATION",
        "android.permission.ACCESS_COARSE_LOCATION"
    )
    AndPermission.with(this).runtime()
        .permission(permissions)
        .onGranted(onGranted)
        .onDenied { checkPermissionDenied(this, it) }
        .start()
}

/**
 * 检测有无权限
 */
fun Context.checkPermission(permissions: Array<String>, onGranted: (MutableList<String>) -> Unit) {
    AndPermission.with(this).runtime()
        .permission(permissions)
        .onGranted(onGranted)
        .onDenied { checkPermissionDenied(this, it) }
        .start()
}

private fun checkPermissionDenied(context: Context, list: MutableList<String>) {
    val stringBuilder = StringBuilder()
    // A newline is appended for every permission even without a description; for example, denied
    // CAMERA plus an unlisted permission give the camera text, a newline, then a bare newline.
    for (permission in list) {
        if (PERMISSION_DES.containsKey(permission)) {
            stringBuilder.append(PERMISSION_DES[permission])
        }
        stringBuilder.append("\n")
    }

    // The dialog is shown from the same context that started the request, and only the positive
    // button gets a click handler here.
    CommonAlert.show(context) {
        title = "权限申请"
        message = "应用需要以下权限才能正常使用:\n\n$stringBuilder\n"
        positiveText = "去设置"
        negativeText = "取消"
    }.onPositiveButtonClick {
        val applicationContext = context.applicationContext
        // The package: URI targets this app's details page in system settings, where the user can
        // grant the denied permissions by hand.
        val uri = Uri.parse("package:${applicationContext.packageName}")
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
        context.startActivity(intent)
        it.dismiss()
    }
}
