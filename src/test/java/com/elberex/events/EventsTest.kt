package com.elberex.events

import com.elberex.parser.WebUrlFormatterImpl
import com.elberex.core.parser.WebUrlFormatter
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.services.configuration.ConfigurationManager
import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.text.Spanned
import android.view.View
import android.widget.TextView
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.events.screens.pdf.PdfAndroidScreen
import java.io.File
import com.elberex.events.screens.details.EventDetailsScreen
import org.robolectric.RuntimeEnvironment
import android.content.Context
import com.elberex.events.R
import com.elberex.events.screens.home.EventsHomeScreen
import com.elberex.modules.ModuleArguments
import com.elberex.screens.ScreenModule
import org.robolectric.Shadows.shadowOf
import com.elberex.conference.VideoConferenceImplementationProvider
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.support_services.SupportServicesStoreImpl
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.services.ModuleDescriptionProviderImpl
import com.elberex.core.di.annotations.Configuration
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.objectstore.DaoProvider
import com.elberex.core.app.LocaleManager
import com.elberex.keyvaluestore.KeyValueStore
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
import com.elberex.testing.RouterScreens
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

// F01-F04 from the module's router on its screens: the scheduled events and the plans in their tabs; an event's details, joined
// and left; an event put into the device calendar; an event's video meeting opened through its link; an event's PDF
// fetched and opened. Then the rules: the scheduled events and the plans listed apart, a full event refusing, the
// details' rows, when signing up is offered.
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
                fun provideWebUrlFormatter(): WebUrlFormatter = WebUrlFormatterImpl()

                @Provides
                fun provideVideoConference(): VideoConferenceProvider = VideoConferenceImplementationProvider()

                @Provides
                @Singleton
                @Configuration
                fun provideConfigurationDao(): DaoProvider = ConfigurationDaoProvider(this@TestApp)

                @Provides
                @Singleton
                fun provideStore(): SupportServicesStore = SupportServicesStoreImpl()

                @Provides
                fun provideModuleDescriptions(impl: ModuleDescriptionProviderImpl): ModuleDescriptionProvider = impl

                @Provides
                @Singleton
                fun provideLocaleManager(store: KeyValueStore): LocaleManager = LocaleManager(store)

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

    private fun openEvents(): RouterScreens<EventsRouter> {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java).notifyConfigurationChanged(ConfigurationBean().apply {
            modules = listOf(ConfigurationModule(id = 43805, type = "events", title = "Events", isAvailable = true, order = 1))
        })
        return RouterScreens(EventsRouter(Router()), 43805)
    }

    private fun openEvent(name: String): RouterScreens<EventsRouter> = openEvents().apply {
        waitFor(name)
        click(name)
        waitForScreen(EventDetailsScreen::class.java)
    }

    @Test
    fun scheduledEventsAndPlansShowInTheirTabs() {
        val user = openEvents()

        user.waitFor("Spring product launch")
        assertTrue(user.screen is EventsHomeScreen)
        user.waitFor("Negotiation webinar")
        user.click("Plans")
        user.waitFor("Visual merchandising course")
    }

    @Test
    fun anEventsDetailsShowAndItIsJoinedAndLeft() {
        val user = openEvent("Spring product launch")
        user.waitFor("12 Harbour Street, Hall B")

        user.click("Participate")
        user.waitFor("Cancel participation")
        user.click("Cancel participation")

        user.waitFor("Participate")
    }

    @Test
    fun anEventIsPutIntoTheDeviceCalendar() {
        val calendar = Robolectric.setupContentProvider(CalendarStandIn::class.java, CalendarContract.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val user = openEvent("Spring product launch")
        user.waitFor("12 Harbour Street, Hall B")

        shadowOf(user.activity).clickMenuItem(R.id.events_calendar)
        user.click("Add to calendar")

        user.settle { calendar.inserted.isNotEmpty() }
        val event = calendar.inserted.first()
        assertEquals("Spring product launch", event.getAsString(CalendarContract.Events.TITLE))
        assertEquals(1893456000000L, event.getAsLong(CalendarContract.Events.DTSTART))
    }

    @Test
    fun theVideoMeetingOpensThroughItsLink() {
        synchronized(server.store) {
            server.store.file("events").asJsonObject.getAsJsonArray("events")
                .single { it.asJsonObject.get("id").asInt == 72 }.asJsonObject.getAsJsonArray("participants").add(101)
        }
        val user = openEvent("Negotiation webinar")
        user.waitFor("Join the video meeting")

        val link = user.views().filterIsInstance<TextView>().first { it.text.toString() == "Join the video meeting" }
        (link.text as Spanned).getSpans(0, link.length(), ElberexDeeplinkHandler.ManualClickableSpan::class.java).single().onManualClick(link)

        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://meet.learn.example.org/j/72", intent.data.toString())
    }

    /** The device calendar: one visible calendar, and the events put into it. */
    class CalendarStandIn : ContentProvider() {
        val inserted = mutableListOf<ContentValues>()
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(CalendarContract.Calendars._ID)).apply { addRow(arrayOf(1L)) }
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            inserted += values!!
            return ContentUris.withAppendedId(uri, inserted.size.toLong())
        }
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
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

    @Test
    fun theEventsPdfIsFetchedAndOpened() {
        val user = openEvent("Spring product launch")
        user.waitFor("agenda.pdf")

        var row: View = user.views().filterIsInstance<TextView>().first { it.text.toString() == "agenda.pdf" }
        while (!row.isClickable) row = row.parent as View
        row.performClick()

        assertTrue(user.screen is PdfAndroidScreen)
        // The viewer can't render under Robolectric (PdfRenderer needs the device's file
        // descriptors), so once it has the file it takes its error path back to the details.
        user.waitForScreen(EventDetailsScreen::class.java)
        val file = File(FileDownloadStateProvider().getLocalFile(server.url + "/files/events/agenda.pdf"))
        assertEquals("stand-in content of agenda.pdf", file.readText())
    }
}
