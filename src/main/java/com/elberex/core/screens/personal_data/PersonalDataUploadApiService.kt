/*
 * Builds a multipart request from form answers, posts it through the Retrofit service and runs the
 * result through a shared error check. Each question with a non-empty value becomes one part named
 * by its id: file-upload answers are read as bytes from the URI stored in the value, and other
 * answers go as plain form fields. mapAndCheckErrors lets ErrorChecker inspect both HTTP error
 * bodies and errors carried inside successful responses.
 */
package com.elberex.core.screens.personal_data

import android.net.Uri

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.UploadOkHttp
import com.elberex.core.events.AppEventBus
import com.elberex.core.screens.personal_data.data.SendPersonalDataResponse
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.UpdateException
import com.elberex.core.services.network.RetrofitInteractorService
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import io.reactivex.Single

import javax.inject.Inject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody

import retrofit2.Response

class PersonalDataUploadApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    @UploadOkHttp okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<IPersonalDataUploadRetrofit>(baseUrl, okHttpClient, eventBus) {

    private val errorChecker = ErrorChecker(eventBus)

    /**
     * Questions with a null or empty value add no part. Files are read synchronously when this
     * method is called, before the returned Single is subscribed.
     */
    fun sendPersonalData(listQuestion: List<Question>): Single<SendPersonalDataResponse> {
        val lisResult = mutableListOf<MultipartBody.Part>()
        listQuestion.forEach { question ->
            question.value.value?.let {
                if (it.isNotEmpty()) {
                    if (question.type == "file_upload") {
                        // If any step of the resolver chain yields null, the byte array stays null
                        // and this question adds no part.
                        var byteArray: ByteArray? = null
                        BaseApp.getApplication()
                            .contentResolver
                            ?.openAssetFileDescriptor(Uri.parse(it), "r")?.createInputStream()
                            ?.let {
                                byteArray = it.readBytes()
                            }

                        byteArray?.let {
                            val uri = Uri.parse(question.value.value)
                            // The extension is everything from the last dot of the URI string, so
                            // ".../doc.pdf" gives ".pdf" and, for id 12, the filename "12.pdf".
                            val ext = uri.toString().substring(uri.toString().lastIndexOf("."))
                            lisResult.add(MultipartBody.Part.createFormData(
                                name = question.id.toString(),
                                filename = question.id.toString() + ext,
                                body = if (ext == ".pdf") RequestBody.create(
                                    MultipartBody.FORM,
                                    it,
                                    0,
                                    it.size
                                )
                                    else RequestBody.create(
                                    "image/*".toMediaTypeOrNull(),
                                    it,
                                    0,
                                    it.size
                                )
                            ))
                        }
                    }
                    else question.value.value?.let { value ->
                        lisResult.add(MultipartBody.Part.createFormData(
                            question.id.toString(),
                            value
                        ))
                    }
                }

            }
        }
        return mapAndCheckErrors(retrofitService.sendPersonalData(lisResult))
    }

    /**
     * doOnError only observes, so the HTTP exception still reaches subscribers after its body has
     * been checked, unless checkError itself throws.
     */
    private fun <T : BaseElberexBean<*, *>> mapAndCheckErrors(responseObservable: Single<out T>): Single<T> {
        return responseObservable
            .doOnError { throwable ->
                // error responses with a non-200 status code
                if (throwable is HttpException) {
                    if (throwable.response() != null) {
                        errorChecker.checkError(throwable.response() as Response<BaseElberexBean<*, *>>)
                    }
                }
            }
            .map { response ->
                // errors reported inside a 200 response; throws if any is found
                try {
                    // Any exception other than UpdateException escapes map and turns the Single
                    // into an error.
                    errorChecker.checkError(response!!)
                } catch (ignore: UpdateException) {
                    // the response is passed on so its error code can be handled further up
                }
                response
            }
    }

    /**
     * Tells the base class which Retrofit interface to create.
     */
    override fun getServiceClass(): Class<IPersonalDataUploadRetrofit> =
        IPersonalDataUploadRetrofit::class.java
}
