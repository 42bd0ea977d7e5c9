/*
 * Declares the Retrofit HTTP endpoints for news: listing, fetching, creating, editing and removing
 * items, survey answers, not-new and like flags, and comments. Every response is wrapped in
 * BaseElberexBean. Most calls return RxJava Single, while the two comment calls are suspend
 * functions for coroutines.
 */
package com.elberex.message_chat.screens.news_feed

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.screens.kpi.getPerPageCount
import com.elberex.message_chat.screens.news_feed.data.Comment
import com.elberex.message_chat.screens.news_feed.data.CommentBody
import com.elberex.message_chat.screens.news_feed.data.CommentsBean
import com.elberex.message_chat.screens.news_feed.data.News
import com.elberex.message_chat.screens.news_feed.data.NewsBody
import com.elberex.message_chat.screens.news_feed.data.NewsItem
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface NewsFeedRetrofitService {

    /**
     * If no arguments are given, the first page is requested with 20 items per page.
     */
    @GET("news/")
    fun news(@Query("page") page: Int = 1,
             @Query("per_page") per_page: Int = 20): Single<BaseElberexBean<News?, Any?>>

    /**
     * Removal is sent as a GET to the item's remove path.
     */
    @GET("news/item/{id}/remove")
    fun remove(@Path("id") id: Int): Single<BaseElberexBean<Int?, Any?>>

    @POST("news/")
    fun postItem(@Body item: NewsBody): Single<BaseElberexBean<NewsItem?, Any?>>

    @GET("news/item/{id}")
    fun getSingleItem(@Path("id") id: Int): Single<BaseElberexBean<NewsItem?, Any?>>

    @POST("news/item/{id}")
    fun updateNewsItem(@Path("id") id: Int, @Body item: NewsBody): Single<BaseElberexBean<NewsItem?, Any?>>

    /**
     * The ids go in the request body as a JSON array.
     */
    @POST("news/not_new")
    fun sendWatchedFlag(@Body ids: Array<Int>): Single<BaseElberexBean<Int?, Any?>>

    @POST("news/item/{id}/survey")
    fun updateSurveyResult(@Path("id") id: Int, @Body answers: List<Int>): Single<BaseElberexBean<NewsItem?, Any?>>

    /**
     * The per_page default comes from getPerPageCount, which is evaluated on each call that omits
     * it.
     */
    @GET("news/item/{id}/comments")
    suspend fun getCommentsList(@Path("id") id: Int, @Query("page") page: Int = 1, @Query("per_page") perPage: Int = getPerPageCount()): BaseElberexBean<CommentsBean?, Any?>

    @POST("news/item/{id}/comments")
    suspend fun sendComment(@Path("id") id: Int,
                     @Body comment: CommentBody): BaseElberexBean<Comment?, Any?>

    /**
     * Takes an array of item ids in the body, in the same shape as not_new.
     */
    @POST("news/like")
    fun toggleLikes(@Body ids: Array<Int>): Single<BaseElberexBean<Int?, Any?>>
}
