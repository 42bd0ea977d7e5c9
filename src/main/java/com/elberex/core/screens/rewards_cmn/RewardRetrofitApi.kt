/*
 * Declares the reward and rating HTTP endpoints that Retrofit turns into calls, with paths
 * relative to the base URL the service supplies. Reads return RxJava Singles, except one that
 * returns a plain Call, and both POSTs take a JSON body built by RewardsApiService.
 */
package com.elberex.core.screens.rewards_cmn

import com.elberex.core.data.RatingsResponse
import com.elberex.core.data.RewardsResponse
import com.elberex.core.data.RewardsWithCategoryResponse
import com.elberex.core.data.api.BaseElberexBean
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface RewardRetrofitApi {
    //Get all rewards
    @GET("achievements/badges")
    fun getRewardsWithCategory(): Single<RewardsWithCategoryResponse>

    //Get rewards available to assign to a user
    @GET("achievements/badges/user/{userId}/available")
    fun getRewardForAssign(@Path("userId") userId: Int): Single<RewardsWithCategoryResponse>

    /**
     * userId fills the path and managerId is sent as the manager_id query parameter, while the
     * reply is parsed as RewardsWithCategoryResponse.
     */
    @GET("myteam/employees/{userId}/info")
    fun getMaterialsForUser(
        @Path("userId") userId: Int,
        @Query("manager_id") managerId: Int
    ): Single<RewardsWithCategoryResponse>

    /**
     * The limit=1 and offset=0 query is fixed in the path, so the request asks for at most one
     * assignment, starting from the first.
     */
    @GET("achievements/badge/{badge_id}/assignments?limit=1&offset=0")
    fun getSingleReward(@Path("badge_id") badgeId: Int): Single<RewardsWithCategoryResponse>

    // Get all ratings
    @GET("achievements/ratings")
    fun getRatings(): Single<RatingsResponse>

    @GET("achievements/rating/{ratingId}/user/{userId}/details")
    fun getRatingBadgeUser(
        @Path("ratingId") ratingId: Int,
        @Path("userId") userId: Int
    ): Single<RewardsWithCategoryResponse>

    //Get all rewards as a Call
    @GET("achievements/badges")
    fun getRewardsResponse(): Call<RewardsResponse>

    /**
     * Both POST endpoints reply with a BaseElberexBean whose type arguments are Int and Any.
     */
    @POST("achievements/badges/users/assign")
    fun assignReward(@Body body: JsonObject): Single<BaseElberexBean<Int, Any>>

    @POST("achievements/badges/users/remove")
    fun revokeAward(@Body body: JsonObject): Single<BaseElberexBean<Int, Any>>
}
