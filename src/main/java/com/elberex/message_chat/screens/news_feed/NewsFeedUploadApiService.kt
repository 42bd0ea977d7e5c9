/*
 * Uploads a local UploadedFile to the news endpoints as a single multipart part named "file" and
 * returns the server reply as an RxJava Single. The file's url is parsed as a Uri and its path is
 * opened as a File. Images get their request body from RequestHelper. Other files are read
 * straight from disk with a transliterated name. The injected base URL, OkHttpClient and event bus
 * are passed to RetrofitInteractorService.
 */
package com.elberex.message_chat.screens.news_feed

import android.net.Uri
import android.webkit.MimeTypeMap
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.RequestHelper
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.UploadOkHttp
import com.elberex.core.events.AppEventBus
import com.elberex.core.screens.share_screen.utils.Transliterate
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import io.reactivex.Single
import java.io.File
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class NewsFeedUploadApiService @Inject constructor(@BaseUrl baseUrl: String, @UploadOkHttp val okHttpClient: OkHttpClient, eventBus: AppEventBus, private val requestHelper: RequestHelper): RetrofitInteractorService<NewsFeedUploadRetrofitService>(baseUrl, okHttpClient, eventBus) {

    fun sendImages(image: UploadedFile): Single<BaseElberexBean<UploadedFile, Any>> {
        // The path is read with !!, so a url that parses to a Uri without a path throws before any
        // request is built.
        val file = File(Uri.parse(image.url).path!!)
        val requestBody = requestHelper.getImageRequestBody(image.url)
        // If RequestHelper returns no body, imagePart is null and uploadImage still receives that
        // null part.
        val imagePart = requestBody?.let {
            MultipartBody.Part.createFormData("file", file.name, it)
        }
        return retrofitService.uploadImage(imagePart)
    }

    fun sendFile(file: UploadedFile): Single<BaseElberexBean<UploadedFile, Any>> {
        val file = File(Uri.parse(file.url).path!!)
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
        // If either MimeTypeMap lookup returns null, the string is empty, toMediaTypeOrNull
        // returns null and the body carries no content type.
        val requestFile: RequestBody = file.asRequestBody(extension.orEmpty().toMediaTypeOrNull())
        // Only the part's file name is transliterated; the bytes still come from the original
        // path.
        val fileName = Transliterate.transliterate(file.name)
        val body: MultipartBody.Part = MultipartBody.Part.createFormData("file", fileName, requestFile)
        return retrofitService.uploadFile(body)
    }


    override fun getServiceClass(): Class<NewsFeedUploadRetrofitService> = NewsFeedUploadRetrofitService::class.java

}
