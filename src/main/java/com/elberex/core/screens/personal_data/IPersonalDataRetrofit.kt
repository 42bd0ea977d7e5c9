/*
 * Retrofit calls of the personal data form, both as RxJava Singles: a GET loads the sections and
 * their questions, and a form-encoded POST checks one answer for the question with the given id.
 */
package com.elberex.core.screens.personal_data

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.screens.personal_data.data.SendPersonalDataErrorResponse
import com.elberex.core.screens.personal_data.data.requests.personal_data.SectionsPersonalDataResponse

import io.reactivex.Single

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface IPersonalDataRetrofit {

	/**
	 * Declared as a property, so the GET annotation sits on its getter and reading the property
	 * starts the request.
	 */
	@get:GET("personal_data/sections")
	val personalDataSections: Single<SectionsPersonalDataResponse>

	/**
	 * Checks one answer before sending; an error block means the value is not accepted.
	 */
	@FormUrlEncoded
	@POST("personal_data/questions/{id}/validate")
	fun validate(@Path("id") id: Int, @Field("value") value: String): Single<BaseElberexBean<Int, SendPersonalDataErrorResponse>>

}
