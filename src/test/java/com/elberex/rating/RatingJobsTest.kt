package com.elberex.rating

import android.app.Activity
import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.data.IsNewComponent
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.isnew.IsNewService
import com.elberex.core.di.annotations.Configuration
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.parser.Deeplink
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.view.adapters.header_expandable.Status
import com.elberex.feather.Provides
import com.elberex.modules.ModuleManager
import com.elberex.objectstore.DaoProvider
import com.elberex.authorization.TestAndroidKeyStore
import com.elberex.rating.deeplinks.RatingParser
import com.elberex.rating.screens.conditions.ConditionsInteractor
import com.elberex.rating.screens.detalization.DetalizationInteractor
import com.elberex.rating.screens.main.RatingInteractor
import com.elberex.rating.screens.rewards.RewardsInteractor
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// R01, R02, R03: the leaderboard by place and the rating's conditions; a user's card with place,
// badges, KPI and materials grouped by state; a user's badges counted by category.
@RunWith(RobolectricTestRunner::class)
@Config(application = RatingJobsTest.TestApp::class)
class RatingJobsTest {

    class TestApp : BaseApp() {
        override fun getStartModuleId() = 0
        override fun addDependencies(assembly: Assembly) {
            super.addDependencies(assembly)
            assembly.addDependencyContainer(object : DependencyContainer {
                @Provides
                fun provideContext(): Context = this@TestApp

                @Provides
                @Singleton
                fun provideModuleManager(): ModuleManager = ModuleManager(Router())

                @Provides
                @IsUnitedBuild
                fun provideIsUnitedBuild(): Boolean? = true

                @Provides
                @Configuration
                fun provideConfigurationDao(dao: ConfigurationDaoProvider): DaoProvider = dao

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

                @Provides
                fun provideNetwork(): NetworkStateProvider = object : NetworkStateProvider {
                    override fun isConnected() = true
                    override fun addListener(listener: NetworkStateListener) {}
                    override fun removeListener(listener: NetworkStateListener) {}
                }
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

    @Test
    fun leaderboardListsUsersByPlaceAndTheConditionsShow() {
        val ratings = get(RatingInteractor::class.java)
        val page = ratings.getRatings(1).blockingGet()

        assertEquals(listOf("Boris Lee", "Anna Petrova", "Carla Diaz"), page.left.map { it.name })
        assertEquals(listOf(1, 2, 3), page.left.map { it.order })
        assertFalse(page.right)
        val conditions = get(ConditionsInteractor::class.java).getConditions(ratings.ratingId!!).blockingGet()
        assertTrue(conditions.contains("**badges**"))
    }

    @Test
    fun usersCardShowsPlaceBadgesKpiAndMaterialsByState() {
        val card = get(DetalizationInteractor::class.java).getRatingBadgeUser(101).blockingGet()

        val header = card.left
        assertEquals(2, header.order)
        assertEquals(95, header.points)
        assertEquals(3, header.rewardsBean.badgesData.size)
        assertEquals(1, header.rewardsBean.badgesData.count { it.data.containsKey(IsNewComponent::class.java) })
        assertEquals(2, header.kpi.values.single().size)
        assertEquals(listOf(Status.NOT_STARTED, Status.FAIL, Status.SUCCESS), card.right.keys.map { it.status })
        assertEquals(listOf("Customer survey", "Product knowledge test", "Sales basics test"), card.right.values.map { it.single().name })
    }

    @Test
    fun usersBadgesAreCountedByCategory() {
        val categories = get(RewardsInteractor::class.java).getCategories(101).blockingGet()

        assertEquals(listOf("Teamwork" to 2, "Learning" to 1), categories.map { it.left.name to it.right })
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
