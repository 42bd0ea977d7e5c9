package com.elberex.message_chat.screens.news_feed

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Both endpoints post one multipart part named "file" and return the uploaded file wrapped in
 * BaseElberexBean.
 */
interface NewsFeedUploadRetrofitService {

    @Multipart
    @POST("news/images")
    fun uploadImage(@Part image: MultipartBody.Part?): Single<BaseElberexBean<UploadedFile, Any>>

    @Multipart
    @POST("news/files")
    fun uploadFile(@Part file: MultipartBody.Part?): Single<BaseElberexBean<UploadedFile, Any>>

}
