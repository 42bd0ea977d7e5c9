/*
 * Declares the profile HTTP endpoints for Retrofit: profile and dashboard reads, checking and
 * changing the password, profile edits, likes, and achievement ratings and badges. Some calls
 * return an RxJava Single and some are suspend functions for coroutines, and most payloads arrive
 * wrapped in BaseElberexBean.
 */
package com.elberex.profile.services

import com.elberex.core.data.ProfileWidgets
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.ProfileBean
import com.elberex.profile.data.RatingsDto
import com.elberex.profile.data.UserRatings
import com.elberex.profile.data.beans.RewardsBean
import com.elberex.profile.data.requests.ChangeProfileResponse
import com.elberex.profile.data.requests.PasswordUpdateResponse
import com.google.gson.JsonElement

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface IProfileRetrofit {
    /**
     * getUserInfo and getUserProfile call the same endpoint in the two styles, and both send
     * withGroups=1 unless the caller passes another value.
     */
    @GET("profile")
    fun getUserInfo(@Query("withGroups") withGroups: Int = 1): Single<BaseElberexBean<ProfileBean, Any?>>

    @GET("profile")
    suspend fun getUserProfile(@Query("withGroups") withGroups: Int = 1): BaseElberexBean<ProfileBean, Any?>

    @GET("dashboard")
    suspend fun getProfile(): BaseElberexBean<ProfileWidgets, Any?>

    @POST("user/validate-old-password")
    suspend fun validateOldPassword(@Body body: JsonElement?): BaseElberexBean<Int, Any?>

    @POST("user/update-password")
    suspend fun updatePassword(@Body body: JsonElement?): BaseElberexBean<PasswordUpdateResponse, Any?>

    /**
     * This is the only call whose result is not wrapped in BaseElberexBean.
     */
    @POST("user")
    fun changeProfile(@Body jsonElement: JsonElement?): Single<ChangeProfileResponse>

    /**
     * The payload type is nullable Int, so a successful like response may still carry no number.
     */
    @POST("discover/likes")
    fun like(@Body likes: JsonElement?): Single<BaseElberexBean<Int?, Any>>

    @GET("achievements/ratings")
    fun getRatings(): Single<BaseElberexBean<RatingsDto, Any?>>

    /**
     * Both ids fill path segments, so ratingId 3 and userId 42 request
     * achievements/rating/3/user/42/badges.
     */
    @GET("achievements/rating/{ratingId}/user/{userId}/badges")
    fun userRating(@Path("ratingId") ratingId: Int, @Path("userId") userId: Int): Single<BaseElberexBean<UserRatings, Any?>>

    @GET("achievements/badges")
    fun getRewards(): Single<BaseElberexBean<RewardsBean, Any?>>
}
