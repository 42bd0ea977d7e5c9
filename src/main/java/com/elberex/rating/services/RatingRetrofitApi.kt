/*
 * Declares the Retrofit calls of the rating screens, each returning a Single. RatingApiService
 * names this interface as its service class and maps the responses. Paths are relative to the base
 * URL that service is given.
 */
package com.elberex.rating.services

import com.elberex.core.data.RatingsResponse
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.rating.services.dtos.RatingResponse
import com.elberex.rating.services.dtos.RatingUserDto
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The achievements endpoints of the rating screens.
 */
interface RatingRetrofitApi {

    /**
     * The list of ratings; only the first one's id is used.
     */
    @GET("achievements/ratings")
    fun getRatings(): Single<RatingsResponse>

    /**
     * One page of the leaderboard, ordered by place; pages are numbered from 1.
     */
    @GET("achievements/rating/{ratingId}/users")
    fun getRatingUsers(
        @Path("ratingId") ratingId: Int,
        @Query("page") page: Int
    ): Single<BaseElberexBean<RatingResponse, Any>>

    /**
     * One user's details in one rating, the source of the rating card.
     */
    @GET("achievements/rating/{ratingId}/user/{userId}/details")
    fun getRatingUserDetails(
        @Path("ratingId") ratingId: Int,
        @Path("userId") userId: Int
    ): Single<BaseElberexBean<RatingUserDto, Any>>

    /**
     * The rating's conditions, read from the text in ConditionsDto.
     */
    @GET("achievements/rating/{ratingId}/conditions")
    fun getConditions(@Path("ratingId") ratingId: Int): Single<BaseElberexBean<ConditionsDto, Any>>
}
