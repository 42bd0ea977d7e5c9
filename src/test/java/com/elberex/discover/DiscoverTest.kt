package com.elberex.discover

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.isnew.IsNewService
import com.elberex.core.app.LocaleManager
import com.elberex.discover.screens.details.MaterialDetailsScreen
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.testing.AppBindings
import com.elberex.testing.ModuleScreens
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.feather.Provides
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.stubserver.StubServer
import com.google.gson.JsonParser
import javax.inject.Singleton
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import com.elberex.settleNetwork
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// K01-K03 from the module's router on its screens: the feed, an item liked and unliked; an item's
// details with its video; an item's comments read and answered.
@RunWith(RobolectricTestRunner::class)
// A tall phone screen, so that the lists show all their rows.
@Config(application = DiscoverTest.TestApp::class, qualifiers = "w411dp-h2000dp")
class DiscoverTest {

    class TestApp : BaseApp() {
        override fun getStartModuleId() = 1
        override fun addDependencies(assembly: Assembly) {
            super.addDependencies(assembly)
            assembly.addDependencyContainer(AppBindings(this))
            assembly.addDependencyContainer(object : DependencyContainer {
                @Provides
                @BaseUrl
                fun provideBaseUrl(): String = baseUrl

                @Provides
                @Singleton
                fun provideClient(): OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
                }.build()

                @Provides
                @Singleton
                fun provideIsNewService(client: OkHttpClient, eventBus: AppEventBus): IsNewService =
                    IsNewService(baseUrl, client, eventBus)

                @Provides
                fun provideStrings(): DiscoverStringProvider = DiscoverStringProvider(this@TestApp)

                @Provides
                fun provideTimeHandler(): ElberexTimeHandler =
                    ElberexTimeHandler(Robolectric.buildActivity(Activity::class.java).get())
            })
        }

        override fun startAppFromDeeplink(launcherActivity: Activity) {}
    }

    companion object {
        var baseUrl = ""
        var token = ""
    }

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer().start()
        baseUrl = server.url + "/v1/"
        val body = """{"company_id":1,"login":"anna.petrova","pass":"Anna-2026!"}""".toRequestBody("application/json".toMediaType())
        val response = OkHttpClient().newCall(Request.Builder().url(server.url + "/v1/auth/login").post(body).build())
            .execute().body!!.string()
        token = JsonParser.parseString(response).asJsonObject.getAsJsonObject("success").get("access_token").asString
    }

    @After
    fun tearDown() = server.stop()

    private val app get() = BaseApp.getApplication()

    private fun openDiscover() = ModuleScreens(DiscoverRouter(), 43808)

    private fun likesOf(screens: ModuleScreens<*>, title: String) = screens.near(title, R.id.likes) as TextView

    @Test
    fun feedShowsTheItemsAndALikeIsGivenAndTakenBack() {
        val discover = openDiscover()
        discover.waitFor("Meet the new catalogue")
        assertTrue(discover.texts().containsAll(listOf("Packaging in two minutes", "Opening a conversation")))

        likesOf(discover, "Meet the new catalogue").performClick()
        discover.settle { likesOf(discover, "Meet the new catalogue").text.toString() == "4" }
        likesOf(discover, "Meet the new catalogue").performClick()
        discover.settle { likesOf(discover, "Meet the new catalogue").text.toString() == "3" }
    }

    @Test
    fun anItemOpensWithItsDescriptionAndVideo() {
        val discover = openDiscover()
        discover.waitFor("Meet the new catalogue")
        discover.click("Meet the new catalogue")
        // Over mobile data the video asks first.
        discover.click("Continue")

        discover.waitForScreen(MaterialDetailsScreen::class.java)
        discover.waitFor("A short tour of the spring catalogue.")
        // the player is given the item's video, in the standard quality first
        val player = (discover.screen as MaterialDetailsScreen).view.player
        discover.settle { player.currentMediaItem?.playbackProperties?.uri?.toString() == "https://media.learn.example.org/discover/11-sd.mp4" }
        // the quality chooser opens with its title
        discover.activity.findViewById<View>(R.id.frame_quality).performClick()
        discover.waitFor("Quality")
    }

    @Test
    fun commentsAreReadAndAnswered() {
        val discover = openDiscover()
        discover.router.startCommentsScreen(11)
        discover.waitFor("Great overview, thanks!")
        settleNetwork()

        discover.type(R.id.input, "Samples are at the front desk")
        discover.click(R.id.send)
        discover.waitFor("Samples are at the front desk")
    }
}
