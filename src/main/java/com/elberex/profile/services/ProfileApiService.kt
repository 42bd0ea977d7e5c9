/*
 * Wraps the profile Retrofit interface, builds the JSON request bodies its endpoints expect, and
 * sends responses through an ErrorChecker tied to the app event bus. The user info, ratings, user
 * rating and rewards calls go through mapAndCheckErrors, and the dashboard call checks its result
 * directly. The password, profile change, like and user profile calls return the raw response
 * without any check.
 */
package com.elberex.profile.services

import com.elberex.core.data.ProfileWidgets
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.data.api.ProfileBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.PasswordErrorLogDeserializer
import com.elberex.core.services.UpdateException
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.view.results_widget.LikeDto
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.core.view.results_widget.WidgetDataDeserializer
import com.elberex.core.view.results_widget.WidgetDeserializer
import com.elberex.profile.data.RatingsDto
import com.elberex.profile.data.UserRatings
import com.elberex.profile.data.beans.RewardsBean
import com.elberex.profile.data.requests.ChangeProfileResponse
import com.elberex.profile.data.requests.PasswordUpdateResponse
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import io.reactivex.Single

import javax.inject.Inject

import okhttp3.OkHttpClient

import retrofit2.Response

class ProfileApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<IProfileRetrofit>(baseUrl, okHttpClient, eventBus) {

    override fun getServiceClass() = IProfileRetrofit::class.java

    /**
     * Both getProfile and mapAndCheckErrors report through this one checker, which is built on the
     * same event bus given to the base class.
     */
    private val errorChecker = ErrorChecker(eventBus)

    /**
     * The widget deserializers receive gson through a lambda, so the property is read only when
     * the lambda runs, not when the adapters are registered.
     */
    override fun createGson(): GsonBuilder {
        return super.createGson()
            .registerTypeAdapter(WidgetData::class.java, WidgetDataDeserializer { gson })
            .registerTypeAdapter(ErrorBean::class.java, PasswordErrorLogDeserializer())
            .registerTypeAdapter(Widget::class.java, WidgetDeserializer { gson })
    }

    /**
     * A null password or avatar is added as a JSON null, so the keys pass and avatar are present
     * in every request body.
     */
    fun changeProfile(password: String?, imageBase64: String?): Single<ChangeProfileResponse>{
        val json = JsonObject().apply {
            addProperty("pass", password)
            addProperty("avatar", imageBase64)
        }
        return retrofitService.changeProfile(json)
    }

    suspend fun validateOldPassword(password: String?): BaseElberexBean<Int, Any?> {
        val json = JsonObject().apply {
            addProperty("password", password)
        }
        return retrofitService.validateOldPassword(json)
    }

    suspend fun updatePassword(oldPassword: String?, newPassword: String?): BaseElberexBean<PasswordUpdateResponse, Any?> {
        val json = JsonObject().apply {
            addProperty("old_password", oldPassword)
            addProperty("new_password", newPassword)
        }
        return retrofitService.updatePassword(json)
    }

    fun sendLike(likeDTO: LikeDto): Single<BaseElberexBean<Int?, Any>> {
        val json = JsonObject().apply {
            // The single like is wrapped in a one-element array under likes, and it is serialized
            // with this service's customised gson.
            add("likes", gson.toJsonTree(arrayOf(likeDTO)))
        }
        return retrofitService.like(json)
    }

    fun getUserInfo(): Single<BaseElberexBean<ProfileBean, Any?>> {
        return mapAndCheckErrors(retrofitService.getUserInfo())
    }

    suspend fun getUserProfile(): BaseElberexBean<ProfileBean, Any?> {
        return retrofitService.getUserProfile()
    }

    /**
     * apply returns the response itself after the check. Any exception from checkError reaches the
     * caller, and UpdateException is not caught here, unlike in mapAndCheckErrors.
     */
    suspend fun getProfile(): BaseElberexBean<ProfileWidgets, Any?> = retrofitService.getProfile().apply {
        errorChecker.checkError(this)
    }

    fun getRatings(): Single<BaseElberexBean<RatingsDto, Any?>> {
        return mapAndCheckErrors(retrofitService.getRatings())
    }

    fun userRating(ratingId: Int, userId: Int): Single<BaseElberexBean<UserRatings, Any?>> {
        return mapAndCheckErrors(retrofitService.userRating(ratingId, userId))
    }

    fun getRewards(): Single<BaseElberexBean<RewardsBean, Any?>> {
        return mapAndCheckErrors(retrofitService.getRewards())
    }

    /**
     * Responses are checked on two paths. HTTP failures are inspected in doOnError, which only
     * observes, so the original error still reaches subscribers. Bodies from successful calls are
     * checked in map, where any exception other than UpdateException fails the Single.
     */
    private fun <T : BaseElberexBean<*, *>> mapAndCheckErrors(
        responseObservable: Single<out T>
    ): Single<T> {
        // The cast to Single<T> is unchecked. It holds because map hands back the very object it
        // received.
        @Suppress("UNCHECKED_CAST")
        return responseObservable
            // errors delivered with a non-200 HTTP status
            .doOnError { throwable ->
                if (throwable is HttpException) {
                    // The HTTP response's type parameter is cast unchecked to BaseElberexBean
                    // before the checker sees it.
                    if (throwable.response() != null) {
                        errorChecker.checkError(throwable.response() as Response<BaseElberexBean<*, *>>)
                    }
                }
            }
            // errors delivered inside a 200 response; throws if any is found
            .map { response ->
                try {
                    errorChecker.checkError(response)
                } catch (ignore: UpdateException) {
                    // the response is passed on so its error code can be handled further up
                }
                // The same bean is emitted whether the check passed or raised UpdateException.
                response
            } as Single<T>
    }
}
