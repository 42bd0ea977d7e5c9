/*
 * Network service for personal data that fetches the question sections and validates single
 * answers through the Retrofit interface supplied by its base class. Section fetching sends both
 * HTTP failures and successful bodies through an error checker built on the event bus. Validation
 * results are returned without that check.
 */
package com.elberex.core.screens.personal_data

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.screens.personal_data.data.SendPersonalDataErrorResponse
import com.elberex.core.screens.personal_data.data.requests.personal_data.SectionsPersonalDataResponse
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.UpdateException
import com.elberex.core.services.network.RetrofitInteractorService
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import io.reactivex.Single

import javax.inject.Inject

import okhttp3.OkHttpClient

import retrofit2.Response

class PersonalDataApiService @Inject constructor(
	@BaseUrl baseUrl: String,
	okHttpClient: OkHttpClient,
	eventBus: AppEventBus
) : RetrofitInteractorService<IPersonalDataRetrofit>(baseUrl, okHttpClient, eventBus) {

	private val errorChecker = ErrorChecker(eventBus)

	fun getPersonalDataSections(): Single<SectionsPersonalDataResponse> {
		return mapAndCheckErrors(getRetrofitService().personalDataSections)
	}

	fun validate(id: Int, value: String): Single<BaseElberexBean<Int, SendPersonalDataErrorResponse>> {
		return getRetrofitService().validate(id, value)
	}

	/**
	 * HTTP errors that carry a response are handed to the checker before the error continues
	 * downstream, and the error itself is not replaced. Successful bodies are checked too and then
	 * emitted unchanged.
	 */
	private fun <T : BaseElberexBean<*, *>> mapAndCheckErrors(responseObservable: Single<out T>): Single<T> {
		return responseObservable
			.doOnError { throwable ->
				if (throwable is HttpException) {
					if (throwable.response() != null) {
						errorChecker.checkError(throwable.response() as Response<BaseElberexBean<*, *>>)
					}
				}
			}
			.map { body ->
				try {
					errorChecker.checkError(body)
				} catch (ignore: UpdateException) {
					// swallowed so the presenter can still read the error code from the body
				}
				body
			}
	}

	override fun getServiceClass(): Class<IPersonalDataRetrofit> = IPersonalDataRetrofit::class.java
}
