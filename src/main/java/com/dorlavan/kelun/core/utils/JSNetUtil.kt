/*
 * Uploads local files as multipart requests and posts JSON payloads through an injected
 * HybridService, reporting results through callbacks. Each call builds its request on the calling
 * thread, then launches a GlobalScope coroutine on the main dispatcher, so callbacks run there.
 * The service is resolved lazily through Koin on first use.
 */
package com.dorlavan.kelun.core.utils

import com.google.gson.Gson
import com.dorlavan.kelun.core.extension.getString
import com.dorlavan.kelun.core.extension.toJSONBean
import com.dorlavan.kelun.core.extension.toJson
import com.dorlavan.kelun.core.net.HybridService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.io.File

object JSNetUtil : KoinComponent {

    private val service: HybridService by inject()

    /**
     * Delegates straight to upload.
     */
    fun uploadImg(
        imgPath: List<String>,
        onSuccess: (url: String) -> Unit = {},
        onError: () -> Unit = {}
    ) {
        upload(imgPath, onSuccess, onError)
    }

    fun upload(
        filePath: List<String>,
        onSuccess: (url: String) -> Unit = {},
        onError: () -> Unit = {}
    ) {
        val files = ArrayList<MultipartBody.Part>()
        // Each file is sent as form field "array[<index>]"
        filePath.forEachIndexed { index, s ->
            val file = File(s)
            val fileBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
            files.add(MultipartBody.Part.createFormData("array[$index]", file.name, fileBody))
        }
        GlobalScope.launch(Dispatchers.Main) {
            try {
                // The service call runs in its own async coroutine; any exception it throws
                // resurfaces at await and is caught below.
                val uploadFile = GlobalScope.async {
                    service.uploadFile(files)
                }
                val resultText = uploadFile.await().data.toString()
                onSuccess(resultText)
            } catch (e: Exception) {
                // Failures are only toasted; onError gets no detail.
                ToastUtil.show(e.message)
                onError()
            }

        }
    }

    fun jsPost(
        data: String,
        onSuccess: (t: String) -> Unit = {},
        onError: (t: String) -> Unit = {}
    ) {
        // Parsing happens outside the try, so a malformed data string throws to the caller instead
        // of reaching onError.
        val jsonObject = data.toJSONBean()
        val requestUrl = jsonObject.getString("url")
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val dataBean = Gson().fromJson<Any>(data, Any::class.java)
                val apiBean = withContext(Dispatchers.Default) {
                    // requestUrl is appended to the host as-is, e.g. "/a/b" becomes host + "/a/b";
                    // the whole data object, url field included, is sent as the body.
                    val fullUrl = System.getProperty("kelun.service_host", "https://api.service-host.example") + requestUrl
                    service.jsPost(fullUrl, dataBean)
                }
                // Any code other than the string "200" reports desc as {"error": desc}.
                if (apiBean.code == "200") {
                    // Null data yields an empty string.
                    onSuccess(apiBean.data?.toJson() ?: "")
                } else {
                    onError(JSONObject().apply {
                        put("error", apiBean.desc)
                    }.toString())
                }
            } catch (e: Exception) {
                onError(JSONObject().apply {
                    put("error", "系统异常:${e.message}")
                }.toString())
            }
        }
    }
}
