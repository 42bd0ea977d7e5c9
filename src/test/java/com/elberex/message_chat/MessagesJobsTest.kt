package com.elberex.message_chat

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.elberex.core.screens.CoreScreensDependencies
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.time.ElberexTimeHandler
import org.robolectric.Robolectric
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.app.LocaleManager
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.core.di.annotations.Configuration
import com.elberex.objectstore.DaoProvider
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.message_chat.screens.contact_us_write.ContactUsWriteScreen
import com.elberex.message_chat.screens.main.MessagesArguments
import com.elberex.message_chat.screens.news_feed.news_edit.NewsEditScreen
import com.elberex.testing.AppBindings
import com.elberex.testing.ModuleScreens
import com.elberex.settleNetwork
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.UploadOkHttp
import com.elberex.feather.Provides
import com.elberex.message_chat.screens.news_feed.NewsFeedApiService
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

// L01-L04 from the module's router on its screens: the admin messages shown, one liked and
// commented; the news feed with a like; a news post written, and one with a picture edited; the
// support tab's form sent.
@RunWith(RobolectricTestRunner::class)
// A tall phone screen, so that the lists show all their rows.
@Config(application = MessagesJobsTest.TestApp::class, qualifiers = "w411dp-h2000dp")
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
            assembly.addDependencyContainer(CoreScreensDependencies())
            assembly.addDependencyContainer(AppBindings(this))
            assembly.addDependencyContainer(object : DependencyContainer {
                @Provides
                @BaseUrl
                fun provideBaseUrl(): String = server.url + "/v1/"

                @Provides
                fun provideClient(): OkHttpClient = client

                @Provides
                @UploadOkHttp
                fun provideUploadClient(): OkHttpClient = client

                @Provides
                fun provideTimeHandler(): ElberexTimeHandler =
                    ElberexTimeHandler(Robolectric.buildActivity(Activity::class.java).get())
            })
        }
    }

    private val app get() = RuntimeEnvironment.getApplication() as TestApp
    private fun <T> get(cls: Class<T>): T = BaseApp.getApplication().assembly.getInstance(cls)

    @After
    fun tearDown() {
        app.server.stop()
    }

    private fun openMessages(): ModuleScreens<MessagesChatAndroidRouter> {
        // The company's configuration, as the splash loads it: it has the news feed tab.
        runBlocking { get(ConfigurationManager::class.java).updateConfiguration(1) }
        return ModuleScreens(MessagesChatAndroidRouter(Router()), 43809)
    }

    @Test
    fun adminMessagesShowAndOneIsLikedAndCommented() {
        val messages = openMessages()
        messages.waitFor("Welcome to the learning portal.")

        messages.near("Welcome to the learning portal.", R.id.likes).performClick()
        messages.settle { get(MessagesApiService::class.java).let { runBlocking { it.getMessages() } }.success.messages.single { it.id == 502 }.isLiked == 1 }

        messages.router.startMessagesCommentScreen(502)
        messages.waitFor("Thank you!")
        settleNetwork()
        messages.type(R.id.input, "Glad to be here")
        messages.click(R.id.send)
        messages.waitFor("Glad to be here")
    }

    @Test
    fun newsFeedShowsThePostsAndALikeCounts() {
        val messages = openMessages()
        messages.router.startAdminScreen(MessagesArguments(2))
        messages.waitFor("The new office opens on Monday.")
        assertTrue(messages.texts().contains("Where shall we go for the team day?"))

        messages.near("The new office opens on Monday.", R.id.likes).performClick()
        messages.settle { get(NewsFeedApiService::class.java).getSingleItem(701).blockingGet().success.isLiked }
    }

    @Test
    fun newsPostIsWritten() {
        val messages = openMessages()
        messages.router.startEditScreen(-1, 0)
        messages.waitForScreen(NewsEditScreen::class.java)

        messages.type(R.id.news_test_input, "Hello team")
        messages.click(R.id.publish_button)
        messages.settle { app.server.store.file("messages").asJsonObject.getAsJsonArray("news").any { it.asJsonObject.getAsJsonObject("body").get("text").asString == "Hello team" } }
    }

    @Test
    fun newsPostWithAPictureIsEdited() {
        val messages = openMessages()
        messages.router.startEditScreen(703, 2)
        messages.waitForScreen(NewsEditScreen::class.java)
        // the post's text, and its picture loaded from the server
        val picture = messages.activity.findViewById<ImageView>(R.id.image_input)
        messages.settle { messages.texts().contains("Photos from the team day") && picture.drawable != null }

        messages.type(R.id.news_test_input, "Photos from the team day at the lake")
        messages.click(R.id.publish_button)

        val kept = { synchronized(app.server.store) { app.server.store.file("messages").asJsonObject.getAsJsonArray("news").map { it.asJsonObject }.single { it.get("id").asInt == 703 }.getAsJsonObject("body").deepCopy() } }
        messages.settle { kept().get("text").asString == "Photos from the team day at the lake" }
        assertTrue(kept().getAsJsonArray("images").single().asJsonObject.get("url").asString.endsWith("/files/news/team-day.png"))
    }

    @Test
    fun supportTabOpensTheFormThatReachesTheServer() {
        val messages = openMessages()
        messages.router.startAdminScreen(MessagesArguments(3))
        messages.settle { messages.views().any { it.id == R.id.support_mail_field } }
        messages.click(R.id.support_mail_field)
        messages.waitForScreen(ContactUsWriteScreen::class.java)

        messages.type(R.id.subject, "Support")
        messages.type(R.id.message, "The app is great")
        messages.menu(R.id.send)
        messages.settle { app.server.store.file("messages").asJsonObject.getAsJsonArray("feedback").size() == 1 }
        val kept = app.server.store.file("messages").asJsonObject.getAsJsonArray("feedback").single().asJsonObject
        assertEquals("The app is great", kept.get("body").asString)
    }
}
