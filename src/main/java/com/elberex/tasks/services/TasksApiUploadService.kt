/*
 * Uploads one file, named by a URI string, as a multipart POST together with an owner id,
 * reporting progress through a listener. uploadFile resolves the URI to a file and opens a stream
 * for it on the IO dispatcher. It then derives the part name and MIME type, wraps the stream in
 * UploadProgressRequestBody, and sends it through the Retrofit interface that getServiceClass
 * hands to the base service.
 */
package com.elberex.tasks.services

import android.net.Uri
import android.webkit.MimeTypeMap
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.UploadOkHttp
import com.elberex.core.events.AppEventBus
import com.elberex.core.screens.share_screen.utils.Transliterate
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.FileUtils
import com.elberex.tasks.data.api.response.FileUploadResponse
import java.io.FileInputStream
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

@Singleton
class TasksApiUploadService @Inject constructor(
        @BaseUrl baseUrl: String,
        @UploadOkHttp okHttpClient: OkHttpClient,
        eventBus: AppEventBus) : RetrofitInteractorService<TasksApiUploadService.TasksUploadRetrofit>(baseUrl, okHttpClient, eventBus) {

    interface TasksUploadRetrofit {
        @Multipart
        @POST("file/upload")
        suspend fun fileUpload(@Part multipart: List<MultipartBody.Part?>?): BaseElberexBean<FileUploadResponse, Any>?
    }

    suspend fun uploadFile(id: Int, value: String, listener: UploadProgressRequestBody.ProgressListener): BaseElberexBean<FileUploadResponse, Any>? {
        val body: MutableList<MultipartBody.Part> = ArrayList()
        val contentResolver = BaseApp.getApplication().contentResolver
        val uri = Uri.parse(value)
        val file = FileUtils.getFile(BaseApp.getApplication(), uri)
        // The content resolver is tried first. If it returns null or throws, the file found by
        // FileUtils is read directly, and an error from that fallback reaches the caller.
        val stream = withContext(Dispatchers.IO) {
            try {
                contentResolver.openAssetFileDescriptor(uri, "r")?.createInputStream() ?: throw NullPointerException()
            } catch (ex: Throwable) {
                FileInputStream(file)
            }
        }
        var fileName = uri.toString()
        // Keeps only the text from the last dot, so the sent name is the extension, for example
        // "x/photo.jpg" gives ".jpg"; with no dot, the whole string is kept.
        fileName = Transliterate.transliterate(fileName.substring(fileName.lastIndexOf(".").coerceAtLeast(0)))
        // The MIME type comes from the resolved file's extension, not from the URI. An unknown
        // extension gives an empty string, which toMediaTypeOrNull turns into a null content type.
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: ""
        body.add(MultipartBody.Part.createFormData("file",
                fileName,
                UploadProgressRequestBody(mimeType.toMediaTypeOrNull(), stream, listener)))
        // owner_id is sent as a plain form field after the file part.
        body.add(MultipartBody.Part.createFormData("owner_id", id.toString()))
        return retrofitService.fileUpload(body)
    }

    override fun getServiceClass(): Class<TasksUploadRetrofit> {
        return TasksUploadRetrofit::class.java
    }
}
