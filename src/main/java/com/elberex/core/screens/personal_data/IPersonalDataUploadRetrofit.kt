/*
 * Retrofit interface that posts personal data answers as a multipart request and emits the parsed
 * response once.
 */
package com.elberex.core.screens.personal_data

import com.elberex.core.screens.personal_data.data.SendPersonalDataResponse

import io.reactivex.Single

import okhttp3.MultipartBody

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface IPersonalDataUploadRetrofit {
	
	@Multipart
	@POST("personal_data/answers")
	fun sendPersonalData(@Part body: List<MultipartBody.Part>): Single<SendPersonalDataResponse>
	
}
