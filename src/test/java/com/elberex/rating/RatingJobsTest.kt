package com.elberex.rating

import android.app.Activity
import android.content.Context
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.app.LocaleManager
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.rating.screens.conditions.ConditionsAndroidScreen
import com.elberex.rating.screens.detalization.DetalizationScreen
import com.elberex.testing.AppBindings
import com.elberex.testing.ModuleScreens
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.isnew.IsNewService
import com.elberex.core.di.annotations.Configuration
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.parser.Deeplink
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.feather.Provides
import com.elberex.modules.ModuleManager
import com.elberex.objectstore.DaoProvider
import com.elberex.authorization.TestAndroidKeyStore
import com.elberex.rating.deeplinks.RatingParser
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.stubserver.StubServer
import com.google.gson.JsonParser
import javax.inject.Singleton
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// R01-R03 from the module's router on its screens: the leaderboard by place and the rating's
// conditions; a user's card with badges; a user's badges by category.
@RunWith(RobolectricTestRunner::class)
// A tall phone screen, so that the lists show all their rows.
@Config(application = RatingJobsTest.TestApp::class, qualifiers = "w411dp-h2000dp")
class RatingJobsTest {

    class TestApp : BaseApp() {
        override fun getStartModuleId() = 0
        override fun addDependencies(assembly: Assembly) {
            super.addDependencies(assembly)
            assembly.addDependencyContainer(AppBindings(this))
            assembly.addDependencyContainer(object : DependencyContainer {
                @Provides
                @BaseUrl
                fun provideBaseUrl(): String = baseUrl

                @Provides
                fun provideClient(): OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
                }.build()

                @Provides
                @Singleton
                fun provideIsNewService(client: OkHttpClient, eventBus: AppEventBus): IsNewService =
                    IsNewService(baseUrl, client, eventBus)
            })
        }

        override fun startAppFromDeeplink(launcherActivity: Activity) {}
    }

    companion object {
        var baseUrl = ""
        var token = ""
    }

    private lateinit var server: StubServer

    private fun <T> get(type: Class<T>): T = BaseApp.getApplication().assembly.getInstance(type)

    @Before
    fun setUp() {
        TestAndroidKeyStore.install()
        server = StubServer().start()
        baseUrl = server.url + "/v1/"
        val body = """{"company_id":1,"login":"anna.petrova","pass":"Anna-2026!"}""".toRequestBody("application/json".toMediaType())
        val response = OkHttpClient().newCall(Request.Builder().url(server.url + "/v1/auth/login").post(body).build())
            .execute().body!!.string()
        token = JsonParser.parseString(response).asJsonObject.getAsJsonObject("success").get("access_token").asString
    }

    @After
    fun tearDown() = server.stop()

    private fun openRating() = ModuleScreens(RatingAndroidRouter(Router(), false), 43812)

    @Test
    fun leaderboardShowsUsersByPlaceAndTheConditions() {
        val rating = openRating()
        rating.waitFor("Carla Diaz")
        val names = rating.texts().filter { it in setOf("Boris Lee", "Anna Petrova", "Carla Diaz") }
        assertEquals(listOf("Boris Lee", "Anna Petrova", "Carla Diaz"), names)

        rating.menu(R.id.rating_conditions)
        rating.waitForScreen(ConditionsAndroidScreen::class.java)
        rating.settle { rating.texts().any { it.startsWith("Points come from badges and KPI") } }
    }

    @Test
    fun usersCardShowsPlaceAndBadges() {
        val rating = openRating()
        rating.waitFor("Anna Petrova")
        rating.click("Anna Petrova")

        rating.waitForScreen(DetalizationScreen::class.java)
        rating.waitFor("Team player")
        assertTrue(rating.texts().contains("Mentor"))
    }

    @Test
    fun usersBadgesShowByCategory() {
        val rating = openRating()
        rating.router.startRewardsScreen(101)
        rating.waitFor("Teamwork")
        assertTrue(rating.texts().contains("Learning"))

        rating.click("Teamwork")
        rating.waitFor("Team player")
        assertTrue(rating.texts().contains("Mentor"))
    }

    @Test
    fun badgeLinkCarriesTheBadgeAndTheUser() {
        val badge = RatingParser().parse(Deeplink("https://learn.example.org/badges/5?user_id=7"))
        assertEquals(5, badge.badgeId)
        assertEquals(7, badge.userId)

        val user = RatingParser().parse(Deeplink("https://learn.example.org/?user_id=7"))
        assertEquals(null, user.badgeId)
        assertEquals(7, user.userId)
    }
}
