/*
 * Declares Retrofit suspend endpoints that return BaseResponse. The two generic calls take their
 * URL at call time, resolved against the base URL when relative, along with any body Gson can
 * serialize, while version checking and multipart upload use fixed paths.
 */
package com.dorlavan.kelun.core.net

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dorlavan.kelun.utils.ApkVersion
import java.util.HashMap
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface HybridService {

    //自定义请求
    @POST
    suspend fun jsPost(@Url url: String, @Body params: Any): BaseResponse<Any>

    //自定义请求列表
    @POST
    suspend fun getList(@Url url: String, @Body params: Any): BaseResponse<List<JsonObject>>

    //检查版本
    @POST("/app/version/read")
    suspend fun updateApk(@Body map: HashMap<String, String>): BaseResponse<ApkVersion>

    //上传文件
    @Multipart
    @POST("/file/file/save")
    suspend fun uploadFile(@Part parts: List<MultipartBody.Part>): BaseResponse<JsonArray>
}
