/*
 * Forwards each news feed request to retrofitService, whose interface getServiceClass names, and
 * reshapes arguments for the endpoints: an id collection becomes an array, a single like id a
 * one-item array. Feed, removal, flag, survey and like calls return Rx Single; the two comment
 * calls are suspend functions, so callers run them from a coroutine.
 */
package com.elberex.message_chat.screens.news_feed

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.message_chat.screens.news_feed.data.Comment
import com.elberex.message_chat.screens.news_feed.data.CommentBody
import com.elberex.message_chat.screens.news_feed.data.CommentsBean
import com.elberex.message_chat.screens.news_feed.data.News
import com.elberex.message_chat.screens.news_feed.data.NewsBody
import com.elberex.message_chat.screens.news_feed.data.NewsItem
import io.reactivex.Single
import okhttp3.OkHttpClient
import javax.inject.Inject

/**
 * The news feed calls over NewsFeedRetrofitService. Answers whose payload the callers read as
 * present are handed on with non-null types.
 */
@Suppress("UNCHECKED_CAST")
class NewsFeedApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<NewsFeedRetrofitService>(baseUrl, okClient, eventBus) {

    /**
     * Tells the base class which Retrofit interface retrofitService is.
     */
    override fun getServiceClass(): Class<NewsFeedRetrofitService> = NewsFeedRetrofitService::class.java

    fun getNews(page: Int): Single<BaseElberexBean<News?, Any?>> = retrofitService.news(page)

    fun removeItem(id: Int): Single<BaseElberexBean<Int?, Any?>> = retrofitService.remove(id)

    /**
     * The cast changes only the declared type; with erased generics nothing is checked at runtime,
     * so the payload is handed on as it arrived.
     */
    fun createNewsItem(item: NewsBody): Single<BaseElberexBean<NewsItem, Any>> =
        retrofitService.postItem(item) as Single<BaseElberexBean<NewsItem, Any>>

    fun getSingleItem(id: Int): Single<BaseElberexBean<NewsItem, Any>> =
        retrofitService.getSingleItem(id) as Single<BaseElberexBean<NewsItem, Any>>

    fun updateNewsItem(id: Int, item: NewsBody): Single<BaseElberexBean<NewsItem, Any>> =
        retrofitService.updateNewsItem(id, item) as Single<BaseElberexBean<NewsItem, Any>>

    /**
     * The ids are copied into an array because the endpoint takes an array; an empty collection
     * gives an empty array.
     */
    fun sendNotNew(ids: Collection<Int>): Single<BaseElberexBean<Int?, Any?>> =
        retrofitService.sendWatchedFlag(ids.toTypedArray())

    fun sendSurveyResult(id: Int, answerIds: List<Int>): Single<BaseElberexBean<NewsItem?, Any?>> =
        retrofitService.updateSurveyResult(id, answerIds)

    /**
     * Wraps the single id in a one-item array, since the endpoint takes a list of ids.
     */
    fun toggleLike(id: Int): Single<BaseElberexBean<Int?, Any?>> = retrofitService.toggleLikes(arrayOf(id))

    suspend fun getCommentsPage(id: Int, page: Int, limit: Int): BaseElberexBean<CommentsBean?, Any?> =
        retrofitService.getCommentsList(id, page, limit)

    suspend fun sendComment(id: Int, comment: CommentBody): BaseElberexBean<Comment, Any> =
        retrofitService.sendComment(id, comment) as BaseElberexBean<Comment, Any>
}
