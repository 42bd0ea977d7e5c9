package com.elberex.tasks

import com.elberex.services.ElberexDeeplinkHandler
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.mobileservice.stub.StubLocationService
import com.elberex.core.services.geolocation.LocationService
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.isnew.IsNewService
import com.elberex.authorization.TestAndroidKeyStore
import com.elberex.core.services.analytics.PerformanceManager
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.services.configuration.ConfigurationManager
import android.app.Activity
import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.app.LocaleManager
import com.elberex.core.di.annotations.Configuration
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.objectstore.DaoProvider
import com.elberex.services.ModuleDescriptionProviderImpl
import com.elberex.support_services.SupportServicesStoreImpl
import com.elberex.tasks.screens.history_task_detalization.HistoryTaskDetalizationScreen
import com.elberex.tasks.screens.complete.TaskCompleteScreen
import com.elberex.tasks.screens.process.TasksDetailsScreen
import com.elberex.tasks.screens.process.dropdown_list.DropDownListScreen
import com.elberex.views
import android.widget.EditText
import com.elberex.testing.RouterScreens
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.di.annotations.UploadOkHttp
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

// E01-E05 from the module's router on its screens: the tasks listed; a task filled (a text, a choice) and sent, and
// the completion screen shown; a field the server rejects marked on the form; a dropdown field's options chosen on
// their screen; an answer opened from the history, its row marked as commented, with the reviewer's comment.
@RunWith(RobolectricTestRunner::class)
@Config(application = TasksTest.TestApp::class)
class TasksTest {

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
                @UploadOkHttp
                fun provideUploadClient(): OkHttpClient = provideClient()

                @Provides
                fun provideNetwork(): NetworkStateProvider = object : NetworkStateProvider {
                    override fun isConnected() = true
                    override fun addListener(listener: NetworkStateListener) {}
                    override fun removeListener(listener: NetworkStateListener) {}
                }

                @Provides
                fun provideStrings(): TasksStringProvider = TasksStringProvider(this@TestApp)

                @Provides
                @Singleton
                fun provideIsNew(@BaseUrl baseUrl: String, client: OkHttpClient, eventBus: AppEventBus): IsNewService =
                    IsNewService(baseUrl, client, eventBus)

                @Provides
                fun provideLinks(): DeepLinkHandler = ElberexDeeplinkHandler()

                @Provides
                fun provideLocation(): LocationService = StubLocationService()

                @Provides
                fun provideAnalytics(): AnalyticManager = AnalyticManager(emptyList())

                @Provides
                fun providePerformance(): PerformanceManager = PerformanceManager(emptyList())

                @Provides
                @IsTablet
                fun isTablet(): Boolean = false

                @Provides
                @IsTablet
                fun isTabletValue(): Boolean? = false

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

    private fun openTasks(): RouterScreens<TasksRouter> {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java).notifyConfigurationChanged(ConfigurationBean().apply {
            modules = listOf(ConfigurationModule(id = 43801, type = "tasks", title = "Tasks", isAvailable = true, order = 1,
                defaultSettings = hashMapOf("is_history_enabled" to true)))
        })
        return RouterScreens(TasksRouter(Router(), false), 43801)
    }

    @Test
    fun tasksAreListed() {
        val user = openTasks()

        user.waitFor("Shelf check")
        assertTrue(user.texts().containsAll(listOf("Opening hours", "Tasks", "History")))
    }

    @Test
    fun theAnswerHistoryOpensAnAnswer() {
        val user = openTasks()
        user.waitFor("History")

        user.click("History")
        user.waitFor("Accepted")
        assertTrue(user.texts().contains("Has a comment"))
        user.click("Accepted")

        user.waitFor("On time.")
        assertTrue(user.screen is HistoryTaskDetalizationScreen)
    }

    private fun fillShelfCheck(code: String): RouterScreens<TasksRouter> = openTasks().apply {
        waitFor("Shelf check")
        click("Shelf check")
        waitFor("Four digits")
        type(R.id.edit, code)
        click("Full")
        click(R.id.task_send)
    }

    @Test
    fun aTaskIsFilledAndSentAndTheCompletionScreenShows() {
        val user = fillShelfCheck("1234")

        user.waitFor("Your answer was sent for review.")
        assertTrue(user.screen is TaskCompleteScreen)
    }

    @Test
    fun aFieldTheServerRejectsIsMarked() {
        val user = fillShelfCheck("12a")

        user.settle { user.views().first { it.id == R.id.edit }.isActivated }
        assertTrue(user.screen is TasksDetailsScreen)
    }

    @Test
    fun aDropdownFieldShowsTheOptionsChosen() {
        val user = openTasks()
        user.waitFor("Shelf check")
        user.click("Shelf check")
        user.waitFor("Brands seen")

        // the form's inputs: the store code, the shelf state's comment, the brands' dropdown
        views(user.views().filter { it.id == R.id.edit }[2]).filterIsInstance<EditText>().first().performClick()
        user.waitForScreen(DropDownListScreen::class.java)
        user.click("North")
        user.click("East")
        user.click("Done")

        user.waitFor("2 answers chosen")
        assertTrue(user.screen is TasksDetailsScreen)
    }
}
