package com.elberex.message_chat.screens.news_feed

import android.content.Context
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.downloadable.download.DownloadLifecycleController
import com.elberex.downloadable.download.FileDownloader
import com.elberex.core.providers.IsNewNewsFeedCounterProvider
import com.elberex.message_chat.screens.news_feed.data.News
import com.elberex.message_chat.screens.news_feed.data.NewsItem
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import okhttp3.OkHttpClient
import java.io.File
import javax.inject.Inject

/**
 * The news feed's calls, the current user's id and role, the feed's new count, and the documents
 * of posts kept in the app's files folder.
 */
class NewsFeedInteractor @Inject constructor(
    private val apiService: NewsFeedApiService,
    private val userStorage: UserStorage,
    private val isNewCounterProvider: IsNewNewsFeedCounterProvider,
    @AppContext private val context: Context,
    okHttpClient: OkHttpClient
) : Interactor() {

    private val namingRule = AndroidSimpleFilesDirNamingRule(context)
    private val fileDownloader = FileDownloader(okHttpClient, namingRule, DownloadLifecycleController.AlwaysActual())

    /**
     * Only a boss may write, edit and delete posts.
     */
    val isUserBoss: Boolean
        get() = userStorage.user.role == User.Role.BOSS

    val currentUserId: Int
        get() = userStorage.user.id

    /**
     * The page of the feed; the first argument (a filter) is not sent.
     */
    fun getNews(filter: String?, page: Int): Single<BaseElberexBean<News?, Any?>> = apiService.getNews(page)

    /**
     * The feed's new count (read by the module badge) is reset once the feed is shown.
     */
    fun clearIsNew() {
        isNewCounterProvider.resetCounter()
    }

    fun removeItem(id: Int): Single<BaseElberexBean<Int?, Any?>> = apiService.removeItem(id)

    fun sendSurveyResult(id: Int, answerId: Int): Single<BaseElberexBean<NewsItem?, Any?>> =
        apiService.sendSurveyResult(id, listOf(answerId))

    fun toggleLike(id: Int): Single<BaseElberexBean<Int?, Any?>> = apiService.toggleLike(id)

    fun sendNotNew(ids: Collection<Int>): Single<BaseElberexBean<Int?, Any?>> = apiService.sendNotNew(ids)

    fun getItem(id: Int): Single<BaseElberexBean<NewsItem, Any>> = apiService.getSingleItem(id)

    fun isFileDownloaded(file: UploadedFile): Boolean = File(getFileDownloadedPath(file)).let { it.exists() && it.length() == file.size }

    fun getFileDownloadedPath(file: UploadedFile): String =
        namingRule.getFilenameFromDownloadable(SimpleUrlDownloadable(file.url, file.size))

    fun hasFreeSpace(size: Long): Boolean = context.filesDir.usableSpace > size

    /**
     * Downloads the document and gives its local path.
     */
    fun loadFile(file: UploadedFile): Single<String> =
        fileDownloader.downloadOne(SimpleUrlDownloadable(file.url, file.size))
            .ignoreElements()
            .andThen(Single.fromCallable { getFileDownloadedPath(file) })
}
