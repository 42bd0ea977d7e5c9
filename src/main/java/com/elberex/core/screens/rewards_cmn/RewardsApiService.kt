/*
 * Wraps the Retrofit reward interface for callers, building JSON request bodies and chaining calls
 * where one request needs data from another. The base class receives the base URL, HTTP client and
 * event bus. getServiceClass names the interface that retrofitService is typed with. Most methods
 * pass straight through to the matching interface method.
 */
package com.elberex.core.screens.rewards_cmn

import com.elberex.core.data.RatingsResponse
import com.elberex.core.data.RewardsResponse
import com.elberex.core.data.RewardsWithCategoryResponse
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.google.gson.JsonObject
import io.reactivex.Single
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.Call

class RewardsApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<RewardRetrofitApi>(baseUrl, okClient, eventBus) {

    override fun getServiceClass(): Class<RewardRetrofitApi> = RewardRetrofitApi::class.java

    fun assignReward(
        badgeId: Int,
        userId: Int,
        comment: String
    ): Single<BaseElberexBean<Int, Any>> =
        retrofitService.assignReward(JsonObject().apply {
            // For badgeId 7, userId 12 and comment "Well done", the body is
            // {"badge_id":7,"user_id":12,"comment":"Well done"}.
            addProperty("badge_id", badgeId)
            addProperty("user_id", userId)
            addProperty("comment", comment)
        })

    fun revokeAward(assignmentId: Int): Single<BaseElberexBean<Int, Any>> =
        retrofitService.revokeAward(JsonObject().apply {
            // Revoking takes the assignment id, not the badge id.
            addProperty("badge_assignment_id", assignmentId)
        })

    fun getRewardsWithCategory(): Single<RewardsWithCategoryResponse> =
        retrofitService.getRewardsWithCategory()

    fun getRewardForAssign(userId: Int): Single<RewardsWithCategoryResponse> =
        retrofitService.getRewardForAssign(userId)

    fun getRewardsResponse(): Call<RewardsResponse> =
        retrofitService.getRewardsResponse()

    fun getUserMaterials(userId: Int, managerId: Int): Single<RewardsWithCategoryResponse> =
        retrofitService.getMaterialsForUser(userId, managerId)

    /**
     * Loads all ratings, takes the first one, then requests that rating's badge details for the
     * user. An empty ratings list, or a success payload that is not RatingsResponse.Data, makes
     * map throw, and RxJava turns that into an error on the returned Single.
     */
    @Suppress("UNCHECKED_CAST")
    fun getRatingBadgeUser(userId: Int): Single<RewardsWithCategoryResponse> =
        retrofitService.getRatings()
            .map {(it.success as RatingsResponse.Data).ratings[0]}
            .flatMap { retrofitService.getRatingBadgeUser(it.id, userId) }

    fun getSingleReward(badgeId: Int): Single<RewardsWithCategoryResponse> =
        retrofitService.getSingleReward(badgeId)
}
