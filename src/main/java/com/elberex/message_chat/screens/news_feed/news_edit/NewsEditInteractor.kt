/*
 * Gathers the network calls for editing news: create, fetch and update a news item through
 * NewsFeedApiService, and upload images or files through NewsFeedUploadApiService. Each method
 * hands its arguments straight to one service call and returns that Single unchanged, so
 * subscribing, threading and error handling stay with the caller. Every result comes wrapped in a
 * BaseElberexBean.
 */
package com.elberex.message_chat.screens.news_feed.news_edit

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.message_chat.screens.news_feed.NewsFeedApiService
import com.elberex.message_chat.screens.news_feed.NewsFeedUploadApiService
import com.elberex.message_chat.screens.news_feed.data.NewsBody
import com.elberex.message_chat.screens.news_feed.data.NewsItem
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class NewsEditInteractor @Inject constructor(
        private val newsFeedApiService: NewsFeedApiService,
        private val newsFeedUploadApiService: NewsFeedUploadApiService
) : Interactor() {

    fun publishNew(item: NewsBody): Single<BaseElberexBean<NewsItem, Any>> = newsFeedApiService.createNewsItem(item)
    fun getItem(itemId: Int): Single<BaseElberexBean<NewsItem, Any>> = newsFeedApiService.getSingleItem(itemId)
    /**
     * Unlike publishNew, this targets an existing post, so the caller must pass its newsId along
     * with the new body.
     */
    fun updateItem(newsId: Int, item: NewsBody): Single<BaseElberexBean<NewsItem, Any>> = newsFeedApiService.updateNewsItem(newsId, item)
    /**
     * Both uploads send a single UploadedFile per call and get an UploadedFile back inside the
     * bean.
     */
    fun uploadImage(image: UploadedFile): Single<BaseElberexBean<UploadedFile, Any>> = newsFeedUploadApiService.sendImages(image)
    fun uploadFile(file: UploadedFile): Single<BaseElberexBean<UploadedFile, Any>> = newsFeedUploadApiService.sendFile(file)
}
