/*
 * Requests runtime permission groups through RxPermissions and reports the outcome through a
 * Boolean callback. When a group is not fully granted and no rationale is due, it offers a dialog
 * that opens this app's details screen in system settings. The three check methods repeat the same
 * two-step flow: first a request, then a rationale check on a fresh RxPermissions instance. They
 * differ only in the permissions they ask for: storage plus camera, storage alone, or location.
 * closeAndroidPDialog works separately, using reflection on framework classes to set a flag on the
 * process's ActivityThread.
 */
package com.dorlavan.kelun.core.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log

import com.luck.picture.lib.permissions.RxPermissions
import com.dorlavan.kelun.core.arch.BaseActivity

object PermissionUtil {
    /**
     * The tag is used only by the debug logs in closeAndroidPDialog.
     */
    private val TAG = PermissionUtil::class.java.simpleName

    /**
     * 检测存储或照相权限
     */
    fun checkCameraPermission(activity: Activity, callback: (Boolean) -> Unit = {}) {
        // request emits one combined Boolean that is true only when every listed permission is
        // granted, so a single denial sends the flow into the rationale branch.
        RxPermissions(activity)
            .request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            .subscribe { granted: Boolean ->
                if (granted) {//全部允许
                    callback(true)
                } else {//未全部允许
                    // Only a false result shows the settings dialog; true reports false at once.
                    // Choosing "前往" leaves callback uncalled; cancel reports false.
                    RxPermissions(activity).shouldShowRequestPermissionRationale(
                        activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    )
                        .subscribe { shouldShowRationale ->
                            if (!shouldShowRationale) {
                                // The dialog's confirm action builds a package: URI from the
                                // application's package name, so the settings screen opens on this
                                // app's own details page, where the user can grant the permissions
                                // by hand.
                                AlertDialogUtil.showAlert(activity, content = "未获取到存储或相机权限，请前往打开", sureText = "前往",
                                    onSureClick = {
                                        val packageURI =
                                            Uri.parse("package:" + activity.applicationContext.packageName)
                                        val intent =
                                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                                        activity.startActivity(intent)
                                    }, onCancelClick = { callback(false) })
                            } else callback(false)
                        }
                }
            }
    }

    /**
     * 检测存储权限
     */
    fun checkStoragePermission(activity: Activity, callback: (Boolean) -> Unit = {}) {
        // This follows the same flow as checkCameraPermission, but only the two storage
        // permissions are requested, and only they are checked for a rationale.
        RxPermissions(activity).request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
            .subscribe { granted ->
                if (granted) {
                    callback(true)
                } else {
                    // The rationale check takes the same permission list as the request above, so
                    // both steps judge exactly the same group.
                    RxPermissions(activity).shouldShowRequestPermissionRationale(
                        activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ).subscribe { shouldShowRationale ->
                        if (!shouldShowRationale) {
                            // Dismissing the dialog through cancel reports false, while the 前往
                            // path starts settings and returns nothing to the caller.
                            AlertDialogUtil.showAlert(activity, content = "未获取到存储权限，请前往打开", sureText = "前往",
                                onSureClick = {
                                    val packageURI =
                                        Uri.parse("package:" + activity.applicationContext.packageName)
                                    val intent =
                                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                                    activity.startActivity(intent)
                                }, onCancelClick = { callback(false) })
                        } else callback(false)
                    }
                }
            }
    }

    /**
     * 检测定位权限
     */
    fun checkLocationPermission(activity: Activity, callback: (Boolean) -> Unit = {}) {
        // Location counts as granted only when both coarse and fine location are allowed together.
        RxPermissions(activity).request(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        ).subscribe { granted ->
            if (granted) {
                callback(true)
            } else {
                RxPermissions(activity).shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ).subscribe { shouldShowRationale ->
                    if (!shouldShowRationale) {
                        // Before the dialog opens, loading is hidden on the activity that
                        // BaseActivity reports as current, which need not be the activity passed
                        // in; of the three check methods, only this one does so.
                        BaseActivity.getCurrentActivity().showHideLoading(false)
                        AlertDialogUtil.showAlert(activity,
                            content = "未获取到定位权限，请前往打开",
                            sureText = "前往",
                            onSureClick = {
                                val packageURI =
                                    Uri.parse("package:" + activity.applicationContext.packageName)
                                val intent =
                                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                                activity.startActivity(intent)
                            },
                            onCancelClick = { callback(false) })
                    } else callback(false)
                }
            }
        }
    }


    /**
     * 关闭Android P的弹窗
     */
    fun closeAndroidPDialog() {
        // The first block only looks up the String constructor of PackageParser$Package and makes
        // it accessible; any failure here is logged, and the second block still runs.
        try {
            val aClass =
                Class.forName("android.content.pm.PackageParser\$Package")
            val declaredConstructor =
                aClass.getDeclaredConstructor(String::class.java)
            declaredConstructor.isAccessible = true
        } catch (e: Exception) {
            Log.d(TAG, e.message)
        }
        try {
            val cls =
                Class.forName("android.app.ActivityThread")
            val declaredMethod = cls.getDeclaredMethod("currentActivityThread")
            declaredMethod.isAccessible = true
            // currentActivityThread is static, so invoke takes null as its receiver and returns
            // the process's ActivityThread instance.
            val activityThread = declaredMethod.invoke(null)
            val mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown")
            mHiddenApiWarningShown.isAccessible = true
            // The private field mHiddenApiWarningShown is set to true on that instance; if any
            // lookup fails, the exception lands in the catch below and is only logged at debug
            // level.
            mHiddenApiWarningShown.setBoolean(activityThread, true)
        } catch (e: Exception) {
            Log.d(TAG, e.message)
        }
    }
}
