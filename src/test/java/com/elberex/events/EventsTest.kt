package com.elberex.events

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.widget.FrameLayout
import com.elberex.events.screens.home.EventsHomeScreen
import com.elberex.modules.ModuleArguments
import com.elberex.screens.ScreenModule
import org.robolectric.Shadows.shadowOf
import com.elberex.conference.VideoConferenceImplementationProvider
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.PerformanceManager
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.services.ElberexDeeplinkHandler
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.services.events.EventResponse
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.events.screens.details.DescriptionItem
import com.elberex.events.screens.details.EventDetailsInteractor
import com.elberex.events.screens.details.MaterialsItem
import com.elberex.events.screens.details.TimetableItem
import com.elberex.events.screens.details.TitleItem
import com.elberex.events.screens.events.EventsInteractor
import com.elberex.events.services.EventsContextInteractorService
import com.elberex.events.services.EventsContextInteractorServiceInterface
import com.elberex.feather.Provides
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.stubserver.StubServer
import com.google.gson.JsonParser
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// F01, F02, F04: the events home opened from the module's router; the scheduled events and the plans; joining and leaving an event, a full event
// refusing; an event's details; the video conference of an event the user does not take part in.
@RunWith(RobolectricTestRunner::class)
@Config(application = EventsTest.TestApp::class)
class EventsTest {

    class TestApp : BaseApp() {
        override fun getStartModuleId() = 1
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
                fun isUnited(): Boolean? = false

                @Provides
                @IsUnitedBuild
                fun isUnitedValue(): Boolean = false

                @Provides
                @BaseUrl
                fun provideBaseUrl(): String = baseUrl

                @Provides
                fun provideClient(): OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
                }.build()

                @Provides
                fun provideNetwork(): NetworkStateProvider = object : NetworkStateProvider {
                    override fun isConnected() = true
                    override fun addListener(listener: NetworkStateListener) {}
                    override fun removeListener(listener: NetworkStateListener) {}
                }

                @Provides
                fun provideEventsContext(service: EventsContextInteractorService): EventsContextInteractorServiceInterface = service

                @Provides
                fun provideAnalytics(): AnalyticManager = AnalyticManager(emptyList())

                @Provides
                @IsTablet
                fun isTablet(): Boolean = false

                @Provides
                @IsTablet
                fun isTabletValue(): Boolean? = false

                @Provides
                fun providePerformance(): PerformanceManager = PerformanceManager(emptyList())

                @Provides
                fun provideLinks(): DeepLinkHandler = ElberexDeeplinkHandler()

                @Provides
                fun provideVideoConference(): VideoConferenceProvider = VideoConferenceImplementationProvider()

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
    private val events get() = BaseApp.getApplication().assembly.getInstance(EventsInteractor::class.java)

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

    @Test
    fun theRouterOpensTheEventsHome() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        val router = EventsRouter(Router())
        router.setModule(object : ScreenModule<EventsRouter, ModuleArguments>(router, BaseApp.getApplication().assembly) {
            override fun getId() = 43805
        })
        router.attachViewContainer(activity, container, null, null)

        router.handleArguments(null)
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }

        assertTrue(router.currentScreen is EventsHomeScreen)
        assertEquals(1, container.childCount)
    }

    @Test
    fun scheduledEventsAndPlansAreListedApart() {
        val scheduled = events.events("events").blockingGet()
        val plans = events.events("plans").blockingGet()

        assertEquals(listOf("Store safety refresher", "Spring product launch", "Negotiation webinar"), scheduled.events.map { it.name })
        assertEquals(listOf("Visual merchandising course"), plans.events.map { it.name })
    }

    @Test
    fun anEventIsJoinedAndLeftButAFullOneRefuses() {
        val full = events.join(72, false, "events").blockingGet()
        val joined = events.join(71, false, "events").blockingGet()
        val left = events.leave(71, false, "events").blockingGet()

        assertEquals(9000, full.error.code)
        assertEquals(2, (joined.success as EventResponse).event.userStatus)
        assertEquals(0, (left.success as EventResponse).event.userStatus)
    }

    @Test
    fun detailsShowTitleDescriptionMaterialsAndTimetable() = runBlocking {
        val details = BaseApp.getApplication().assembly.getInstance(EventDetailsInteractor::class.java)
        val event = details.getEventFromNetwork(71)!!

        val rows = details.convertEventToAdapter(event, false, null)

        assertEquals(listOf(TitleItem::class, DescriptionItem::class, MaterialsItem::class, TimetableItem::class), rows.map { it::class })
        assertEquals("12 Harbour Street, Hall B", (rows[0] as TitleItem).location)
        assertEquals(9003, details.getZoomConfig(72).error.code)
    }

    @Test
    fun signUpIsOfferedOnlyBeforeRegistrationEndsWithPlacesLeft() {
        val list = events.events("all").blockingGet().events.associateBy { it.id }

        assertTrue(events.shouldAndCanSighUp(list.getValue(71)))
        assertEquals(false, events.shouldAndCanSighUp(list.getValue(72)))
        assertEquals(false, events.shouldAndCanSighUp(list.getValue(73)))
    }
}
