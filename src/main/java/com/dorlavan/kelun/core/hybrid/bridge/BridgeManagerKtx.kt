/*
 * Binds named JavaScript bridge messages to native actions: each registerHandler call pairs a
 * message name with a handler that gets the page's raw JSON string and an optional callback for
 * the reply. Many handlers parse that string with toJSONBean, act on the activity from
 * BaseActivity.getCurrentActivity() or on globalContext, and reply with null or a small JSON
 * object built by toJson. Page-level messages (push, action, ui) look up infoMap by the "page"
 * field of the payload. Pickers, dialogs, payment, image picking and scanning reply later from
 * their listeners, not inside the handler call.
 */
package com.dorlavan.kelun.core.hybrid.bridge

import android.content.Intent
import android.net.Uri
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.google.gson.Gson
import com.dorlavan.kelun.MainActivity
import com.dorlavan.kelun.core.arch.BaseActivity
import com.dorlavan.kelun.core.extension.defaultMMKV
import com.dorlavan.kelun.core.extension.getInt
import com.dorlavan.kelun.core.extension.getList
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.globalContext
import com.dorlavan.kelun.core.extension.log
import com.dorlavan.kelun.core.extension.toJSONBean
import com.dorlavan.kelun.core.extension.toJson
import com.dorlavan.kelun.core.extension.toast
import com.dorlavan.kelun.core.hybrid.ControllerInfo
import com.dorlavan.kelun.core.hybrid.infoMap
import com.dorlavan.kelun.core.hybrid.page.BaseHybridActivity
import com.dorlavan.kelun.core.hybrid.page.CommonWebviewActivity
import com.dorlavan.kelun.core.hybrid.webview.WVJBWebView
import com.dorlavan.kelun.core.jpush.JPushHelper
import com.dorlavan.kelun.core.model.AuthBean
import com.dorlavan.kelun.core.model.LoginJpushBean
import com.dorlavan.kelun.core.model.ShareBean
import com.dorlavan.kelun.core.umeng.AuthUtil
import com.dorlavan.kelun.core.umeng.ShareUtils
import com.dorlavan.kelun.core.utils.AlertDialogUtil
import com.dorlavan.kelun.core.utils.DownloadListener
import com.dorlavan.kelun.core.utils.JSNetUtil
import com.dorlavan.kelun.core.utils.PermissionUtil
import com.dorlavan.kelun.core.utils.ToastUtil
import com.dorlavan.kelun.core.view.NotifyDialog
import com.dorlavan.kelun.core.view.choosenum.ChooseNumFragment
import com.dorlavan.kelun.pay.PayDialog
import com.dorlavan.kelun.core.scan.ScanCodeActivity
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import android.os.Environment
import org.json.JSONObject
import java.io.File

/**
 * Registers all JS bridge handlers on this manager's WebView.
 */
fun BridgeManager.bridges() {
        // Handlers are registered only when bridge is non-null; with a null bridge the whole block
        // is skipped and no message from the page reaches native code.
        bridge?.apply {

            registerHandler("appbegin", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    // The appbegin payload is only logged; the handler opens MainActivity on top
                    // of whatever activity is current, then finishes that activity so back does
                    // not return to it.
                    this@apply.log("==appbegin===$data")
                    val currentActivity = BaseActivity.getCurrentActivity()
                    currentActivity.startActivity(Intent(currentActivity, MainActivity::class.java))
                    currentActivity.finish()

                    // Replies only after the activity switch has been requested, so the page
                    // learns nothing about whether MainActivity started.
                    callback?.onResult(null)
                }
            })
            registerHandler("log", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    // Both calls go to the same Any.log overload, which writes the message at
                    // error level under tag "kelun", so each log message appears twice; the
                    // receivers differ but log does not use them.
                    this@apply.log("==log===$data")
                    this@bridges.log("js打印:$data")
                    callback?.onResult(null)
                }
            })

            registerHandler("svpss", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==svpss===$data")
                    val currentActivity = BaseActivity.getCurrentActivity()
                    // svpss and svpse share this shape: clear any loading overlay on the current
                    // activity, then show the payload's "title" as a success toast here or an
                    // error toast in svpse.
                    currentActivity.showHideLoading(false)
                    val title = data.toJSONBean().getString("title")
                    ToastUtil.showSuccess(title)

                    callback?.onResult(null)
                }
            })

            registerHandler("svpse", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==svpse===$data")
                    val currentActivity = BaseActivity.getCurrentActivity()
                    currentActivity.showHideLoading(false)
                    val title = data.toJSONBean().getString("title")
                    ToastUtil.showError(title)

                    callback?.onResult(null)
                }
            })

            registerHandler("push", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==push===$data")
                    val page = data.toJSONBean().getString("page")
                    // The "page" value is the key into infoMap; for example {"page":"detail"}
                    // opens the class registered under "detail", and an unregistered name only
                    // toasts the name and never calls callback.
                    val info: ControllerInfo? = infoMap[page]
                    if (info != null) {
                        runCatching {
                            val intent = Intent(globalContext, info.cls).apply {
                                // The context is the application context rather than an activity,
                                // and Android requires FLAG_ACTIVITY_NEW_TASK to start an activity
                                // from a non-activity context.
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                // The whole raw payload, not just the page name, travels under the
                                // literal key "KEY_OF_INTENT_OPTIONS", the same name
                                // BaseHybridFragment reads its options from.
                                putExtra("KEY_OF_INTENT_OPTIONS", data)
                            }
                            globalContext.startActivity(intent)
                        }.onFailure {
                            toast("push 发生异常")
                        }

                        // Reached for any registered page, including when startActivity threw
                        // inside runCatching, so the page gets a null reply even after the failure
                        // toast.
                        callback?.onResult(null)
                    } else {
                        toast("infoMap中无对应页面: $page")
                    }
                }
            })

            registerHandler("pop", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==pop===$data")
                    val json = data.toJSONBean()
                    // Each pass presses back on the newest activity in the list that is not
                    // already finishing; for {"length":2} the top two live activities each get
                    // onBackPressed. If none is left, last throws NoSuchElementException.
                    val length = json.getInt("length")
                    for (i in 0 until length) {
                        BaseActivity.getActivityList().last { !it.isFinishing }.onBackPressed()
                    }

                    callback?.onResult(null)
                }
            })

            registerHandler("post", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==post===$data")
                    // A null payload skips jsPost and leaves callback unanswered; otherwise the
                    // success and failure lambdas both forward jsPost's string unchanged, so the
                    // page tells the outcomes apart from that string alone.
                    data?.let {
                        JSNetUtil.jsPost(it, { cb ->
                            callback?.onResult(cb)
                        }, { cb ->
                            callback?.onResult(cb)
                        })
                    }
                }
            })

            registerHandler("dataPicker", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==dataPicker===$data")
                    val json = data.toJSONBean()
                    // "arr" must be a JSON array; each element is turned into its display text
                    // with toString and becomes one row of a single-level picker.
                    val itemsJson = json.getList("arr")

                    val list: ArrayList<String> = ArrayList()
                    for (i in 0 until itemsJson.count()) list.add(itemsJson.index(i).toString())
                    val view = OptionsPickerBuilder(
                        BaseActivity.getCurrentActivity(),
                        OnOptionsSelectListener { options1, _, _, _ ->
                            // 返回的分别是三个级别的选中位置

                            val jsonObject = JSONObject().apply {
                                // options1 is the zero-based row in list; for arr ["a","b","c"]
                                // choosing "b" replies {"index":1}. The callback fires only on
                                // confirm, so a dismissed picker sends no reply.
                                put("index", options1)
                            }

                            callback?.onResult(jsonObject.toString())
                        }).setLineSpacingMultiplier(2.0f).build<String>()
                    view.setTitleText("请选择")
                    view.setPicker(list, null, null)
                    view.show()

                }

            })

            registerHandler("datePicker", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==datePicker===$data")

                    val view = TimePickerBuilder(
                        BaseActivity.getCurrentActivity(),
                        OnTimeSelectListener { date, _ ->
                            val jsonObject = JSONObject().apply {
                                // date.time is milliseconds since the epoch, so the page receives
                                // {"ts": <millis>} and does its own formatting.
                                put("ts", date.time)
                            }
                            callback?.onResult(jsonObject.toString())
                        }).setLineSpacingMultiplier(2.0f).build()
                    view.setTitleText("请选择")
                    view.show()

                }

            })

            // Unlike the inline handlers, cityPicker gets a separate handler object built from the
            // bridge, its own message name and this manager.
            registerHandler("cityPicker", CityPickerHandler<Any, Any>(this, "cityPicker", this@bridges))

            registerHandler("showPay", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==showPay===$data")
                    // PayDialog reports an empty string on success and a message otherwise; either
                    // way the page receives {"err": it}, so {"err":""} means paid.
                    PayDialog.show(data.toJSONBean()) {
                        if (it.isEmpty()) {
                            ToastUtil.showSuccess("支付成功")
                        } else {
                            ToastUtil.show(it)
                        }

                        val map = mapOf("err" to it)
                        callback?.onResult(map.toJson())
                    }

                }

            })


            registerHandler("hidePay", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==hidePay===$data")
                    // hidePay only closes the dialog; the pending showPay callback is not answered
                    // here.
                    PayDialog.hide()
                    callback?.onResult(null)

                }

            })


            registerHandler("tabbarBadge", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==tabbarBadge===$data")
                    // The parsed payload is posted to MainActivity.tabbarBadge as is; postValue
                    // allows this call from any thread, and MainActivity reads the badge fields
                    // from it.
                    MainActivity.tabbarBadge.postValue(data.toJSONBean())

                    callback?.onResult(null)
                }
            })

            registerHandler("notify", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==notify===$data")

                    val json = data.toJSONBean()

                    val notifyType = json.getString("notify")
                    // A notify type of "102" shows no dialog and sends no reply; every other type
                    // shows notify_title and notify_desc in a NotifyDialog and answers null.
                    if (notifyType != "102") {
                        val title = json.getString("notify_title")
                        val desc = json.getString("notify_desc")

                        NotifyDialog(
                            BaseActivity.getCurrentActivity(),
                            title,
                            desc
                        ).show()

                        callback?.onResult(null)
                    }
                }
            })


            registerHandler("action", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==action===$data")

                    val json = data.toJSONBean()
                    val page = json.getString("page")
                    val info: ControllerInfo? = infoMap[page]
                    if (info != null) {
                        // The payload goes to the live controller registered for the page; if the
                        // page is unknown or its instance is null nothing happens. Neither action
                        // nor ui answers callback.
                        info.instance?.action(json)
                    }

                }

            })


            registerHandler("ui", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==ui===$data")

                    val json = data.toJSONBean()
                    val page = json.getString("page")
                    val controllerInfo = infoMap[page]

                    if (controllerInfo != null) {
                        // Same lookup as action, but the payload goes to ui, which
                        // BaseHybridFragment can only receive while its view exists, since it
                        // loads in onViewCreated and unloads in onDestroyView.
                        controllerInfo.instance?.ui(json)
                    }

                }

            })


            registerHandler("setItem", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==setItem===$data")

                    val json = data.toJSONBean()
                    // Values are stored as strings under "k"; a second setItem with the same key
                    // overwrites the earlier value.
                    defaultMMKV.encode(json.getString("k"), json.getString("v"))

                    callback?.onResult(null)

                }

            })


            registerHandler("getItem", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==getItem===$data")

                    val json = data.toJSONBean()

                    // A key never set yields the empty-string default, so the page cannot tell a
                    // missing key from one stored as "".
                    val res = defaultMMKV.decodeString(json.getString("k"), "")

                    callback?.onResult(res)

                }

            })


            registerHandler("alert", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==alert===$data")

                    val json = data.toJSONBean()

                    val cancelText = json.getString("cancelText")

                    AlertDialogUtil.showAlert(
                        BaseActivity.getCurrentActivity(),
                        json.getString("title"),
                        json.getString("content"),
                        cancelText.ifEmpty { "取消" },
                        "确定"
                    ) {
                        // it is the index of the pressed button as reported by showAlert, sent
                        // back as {"index": it}.
                        callback?.onResult(mapOf("index" to it).toJson())

                    }

                }

            })


            registerHandler("actionSheet", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==actionSheet===$data")
                    val json = data.toJSONBean()
                    val optionsJson = json.getList("options")
                    val arr: ArrayList<String> = ArrayList()
                    for (i in 0 until optionsJson.count()){
                        // Unlike dataPicker, options are read with stringValue, so each entry is
                        // expected to be a JSON string.
                        arr.add(optionsJson.index(i).stringValue())
                    }

                    AlertDialogUtil.showBottomSheet(
                        BaseActivity.getCurrentActivity(),
                        json.getString("title"), json.getString("content"), options = arr.toTypedArray()
                    ) {
                        // The reply is {"index": it}, the position of the chosen option in options
                        // as handed to showBottomSheet.
                        callback?.onResult(mapOf("index" to it).toJson())
                    }

                }

            })


            registerHandler("share", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==share===$data")
                    // The payload is mapped field by field onto ShareBean by Gson; only the share
                    // call itself is guarded, and the page gets a null reply whether sharing
                    // worked or failed.
                    val shareBean = Gson().fromJson<ShareBean>(data, ShareBean::class.java)
                    runCatching {
                        ShareUtils.share(BaseActivity.getCurrentActivity(), shareBean)
                    }.onFailure {
                        ToastUtil.show("分享失败，请稍后再试")
                    }

                    callback?.onResult(null)

                }

            })


            registerHandler("wxLogin", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==wxLogin===$data")
                    val bean = AuthBean(102)
                    AuthUtil.getPlatformInfo(bean, BaseActivity.getCurrentActivity()) {
                        // Whatever AuthUtil returns for the requested platform is serialized with
                        // Gson and handed back unchanged as the reply.
                        callback?.onResult(Gson().toJson(it))
                    }

                }

            })


            registerHandler("switchTab", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==switchTab===$data")

                    val index = data.toJSONBean().getInt("index")
                    // Switching tabs from a deeper page finishes every activity other than
                    // MainActivity so MainActivity ends up on top; from MainActivity itself
                    // nothing is finished.
                    if (BaseActivity.getCurrentActivity() !is MainActivity) {
                        BaseActivity.getActivityList().forEach {
                            if (it !is MainActivity) {
                                it.finish()
                            }
                        }
                    }
                    // The tab index is posted to MainActivity.currentIndex; the switch happens
                    // when MainActivity observes it, after this reply may already have been sent.
                    MainActivity.currentIndex.postValue(index)
                    callback?.onResult(null)

                }

            })


            registerHandler("saveAlbum", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==saveAlbum===$data")


                    val json = data.toJSONBean()

                    val url = json.getString("url")
                    // Replies null at once, before the permission result or the download, so the
                    // page is never told whether the image was saved; denied permission simply
                    // does nothing.
                    PermissionUtil.checkStoragePermission(BaseActivity.getCurrentActivity()) {
                        if (it) {
                            val sdRootPath = Environment.getExternalStorageDirectory()
                            // Each save gets a unique name from the current time in milliseconds,
                            // for example <storage root>/DCIM/Camera/1712345678901.png.
                            val savePath = sdRootPath.absolutePath + "/DCIM/Camera/" + System.currentTimeMillis() + ".png"

                            // setup binds FileDownloader to the application context before
                            // getImpl; it runs on every saveAlbum call.
                            FileDownloader.setup(globalContext)
                            FileDownloader.getImpl().create(url).setPath(savePath).setListener(object :
                                DownloadListener() {
                                override fun pending(task: BaseDownloadTask?, soFarBytes: Long, totalBytes: Long) {
                                    BaseActivity.getCurrentActivity().showHideLoading(true)

                                }

                                override fun completed(task: BaseDownloadTask?) {
                                    BaseActivity.getCurrentActivity().showHideLoading(false)
                                    ToastUtil.show("已下载到相册")
                                    // 通知图库更新
                                    val scannerIntent =
                                        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                                            // The media scanner broadcast makes the gallery index
                                            // the new file; without it the image may not show up
                                            // in the album until the next scan.
                                            this.data = Uri.fromFile(File(savePath))
                                        }
                                    BaseActivity.getCurrentActivity().sendBroadcast(scannerIntent)
                                }

                                // A failed download only hides the loading overlay and toasts; a
                                // partly written file is not removed here.
                                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                                    BaseActivity.getCurrentActivity().showHideLoading(false)
                                    ToastUtil.show("下载出错，请稍后再试")
                                }

                            }).start()
                        }
                    }

                    callback?.onResult(null)

                }

            })


            registerHandler("callAction", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==callAction===$data")

                    // ACTION_DIAL opens the dialer with the number filled in without placing the
                    // call, so no call permission is needed; {"phone":"10086"} becomes tel:10086.
                    val uri = Uri.parse("tel:${data.toJSONBean().getString("phone")}")
                    val intent = Intent(Intent.ACTION_DIAL, uri)
                    BaseActivity.getCurrentActivity().startActivity(intent)

                    callback?.onResult(null)

                }

            })


            registerHandler("pickImgs", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==pickImgs===$data")

                    val json = data.toJSONBean()
                    val num = json.getInt("num")

                    (BaseActivity.getCurrentActivity() as BaseHybridActivity)
                        .toPickImg(num) {
                            callback?.onResult(it)
                        }

                }

            })


            registerHandler("chooseNum", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==chooseNum===$data")

                    // The raw payload, or an empty string when null, is handed to
                    // ChooseNumFragment, which parses it itself; the reply {"num": num} comes from
                    // onNumCallBack, which must be set before show.
                    val fragment = ChooseNumFragment.newInstance(data ?: "")
                    fragment.onNumCallBack = { num ->
                        callback?.onResult(mapOf("num" to num).toJson())
                    }
                    fragment.show(BaseActivity.getCurrentActivity().supportFragmentManager, "tag")

                }

            })


            registerHandler("jpush", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==jpush===$data")


                    // The payload is mapped onto LoginJpushBean by Gson and passed to
                    // JPushHelper.login; the reply does not wait for the login to finish.
                    val bean = Gson().fromJson<LoginJpushBean>(data, LoginJpushBean::class.java)
                    JPushHelper.login(bean)
                    callback?.onResult(null)

                }

            })


            registerHandler("openWeb", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==openWeb===$data")


                    val json = data.toJSONBean()
                    val url = json.getString("url")
                    val title = json.getString("title")
                    // Opens url in CommonWebviewActivity with title as the page title; an empty
                    // title is passed through as is.
                    CommonWebviewActivity.launch(url, title)
                    callback?.onResult(null)

                }

            })


            registerHandler("svpShowLoading", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==svpShowLoading===$data")

                    // svpShowLoading and svpHideLoading toggle the same overlay on the current
                    // activity; svpss and svpse also clear it.
                    BaseActivity.getCurrentActivity().showHideLoading(true)
                    callback?.onResult(null)

                }

            })

            registerHandler("svpHideLoading", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==svpHideLoading===$data")
                    BaseActivity.getCurrentActivity().showHideLoading(false)
                    callback?.onResult(null)

                }

            })

            registerHandler("scan", object : WVJBWebView.WVJBHandler<String, String> {
                override fun handler(
                    data: String?,
                    callback: WVJBWebView.WVJBResponseCallback<String>?
                ) {
                    this@apply.log("==scan===$data")
                    PermissionUtil.checkCameraPermission(BaseActivity.getCurrentActivity()) { isAllow ->
                        if (isAllow) {
                            // Only runs when camera permission is granted, so a denial leaves
                            // callback unanswered; a scanned code is returned as {"res": str}.
                            ScanCodeActivity.scan { str ->
                                val map = HashMap<String, String>()
                                map["res"] = str
                                callback?.onResult(map.toJson())
                            }
                        }
                    }
                }
            })

        }


    }
