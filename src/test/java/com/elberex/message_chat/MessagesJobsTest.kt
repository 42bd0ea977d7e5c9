package com.elberex.message_chat

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.UploadOkHttp
import com.elberex.feather.Provides
import com.elberex.message_chat.screens.news_feed.NewsFeedApiService
import com.elberex.message_chat.screens.news_feed.data.NewsBody
import com.elberex.message_chat.screens.news_feed.data.NewsItemSettings
import com.elberex.message_chat.screens.news_feed.news_edit.NewsEditInteractor
import com.elberex.message_chat.service.admin_channel.MessagesApiService
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import javax.inject.Singleton

// L01: an admin message is liked and commented; L02: the news feed pages, and a like counts;
// L03: a news post is written and then edited; L04: the support form reaches the server.
@RunWith(RobolectricTestRunner::class)
@Config(application = MessagesJobsTest.TestApp::class)
class MessagesJobsTest {

    class TestApp : BaseApp() {
        val server = StubServer().start()
        private val token by lazy {
            synchronized(server.store) { server.store.signIn(server.store.users().first()).accessToken }
        }
        private val client by lazy {
            OkHttpClient.Builder().addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
            }.build()
        }

        override fun getStartModuleId() = 0
        override fun addDependencies(assembly: Assembly) {
            super.addDependencies(assembly)
            assembly.addDependencyContainer(object : DependencyContainer {
                @Provides
                @Singleton
                fun provideModuleManager(): ModuleManager = ModuleManager(Router())

                @Provides
                @BaseUrl
                fun provideBaseUrl(): String = server.url + "/v1/"

                @Provides
                fun provideClient(): OkHttpClient = client

                @Provides
                @UploadOkHttp
                fun provideUploadClient(): OkHttpClient = client

                @Provides
                fun provideContext(): Context = this@TestApp
            })
        }
    }

    private val app get() = RuntimeEnvironment.getApplication() as TestApp
    private fun <T> get(cls: Class<T>): T = BaseApp.getApplication().assembly.getInstance(cls)

    @After
    fun tearDown() {
        app.server.stop()
    }

    @Test
    fun adminMessageIsLikedAndCommented() = runBlocking {
        val api = get(MessagesApiService::class.java)
        assertEquals(setOf(501, 502), api.getMessages().success.messages.map { it.id }.toSet())

        val liked = api.sendLike(502).success.message
        assertEquals(1, liked.isLiked)
        assertEquals(1, liked.countLikes)

        api.sendComment(502, message = "Glad to be here")
        val comments = api.getMessageComments(502, null, null).success.comments
        assertEquals(listOf("Thank you!", "Glad to be here"), comments.map { it.text })
        assertEquals(1, api.getMessages().success.messages.single { it.id == 502 }.isCommented)
    }

    @Test
    fun newsFeedPagesAndLikes() {
        val api = get(NewsFeedApiService::class.java)
        val first = api.getNews(1).blockingGet().success!!
        assertEquals(listOf(701, 702), first.news.map { it.id })
        assertEquals(1, first.meta.pagesCount)

        api.toggleLike(701).blockingGet()
        val post = api.getSingleItem(701).blockingGet().success
        assertTrue(post.isLiked)
        assertEquals(2, post.likes)
    }

    @Test
    fun newsPostIsWrittenAndEdited() {
        val interactor = get(NewsEditInteractor::class.java)
        val settings = NewsItemSettings(commentsEnabled = true, sharedToUnderlyingManagers = false)
        val created = interactor.publishNew(NewsBody("Hello team", mutableListOf(), null, mutableListOf(), settings)).blockingGet().success

        interactor.updateItem(created.id, NewsBody("Hello, team!", mutableListOf(), null, mutableListOf(), settings)).blockingGet()

        val stored = interactor.getItem(created.id).blockingGet().success
        assertEquals("Hello, team!", stored.body.text)
        assertTrue(stored.editedAt != null)
    }

    @Test
    fun supportMessageReachesTheServer() {
        val answer = get(MessagesApiService::class.java).sendFeedback("Support", "The app is great", "App version: 1").blockingGet()
        assertEquals(1, answer.success)
        val kept = app.server.store.file("messages").asJsonObject.getAsJsonArray("feedback").single().asJsonObject
        assertEquals("The app is great", kept.get("body").asString)
    }
}
