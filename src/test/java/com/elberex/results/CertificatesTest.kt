package com.elberex.results

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Scheduler
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.isnew.IsNewService
import com.elberex.attestation.AttestationDependencies
import com.elberex.core.services.analytics.PerformanceManager
import com.elberex.core.services.analytics.AnalyticManager
import android.app.Activity
import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.app.LocaleManager
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.results.screens.kpi.details.KpiDetailsPagerScreen
import com.elberex.results.support_services.KpiModuleDescription
import com.elberex.results.screens.main.MainResultScreen
import com.elberex.services.ModuleAvailabilityProviderImpl
import com.elberex.testing.RouterScreens
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.Configuration
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.utils.CoreStringProvider
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.support_services.SupportServicesStoreImpl
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.services.ModuleDescriptionProviderImpl
import com.elberex.feather.Provides
import com.elberex.modules.ModuleManager
import com.elberex.objectstore.DaoProvider
import com.elberex.profile.ProfileDependencies
import com.elberex.authorization.TestAndroidKeyStore
import com.elberex.results.screens.certificate_list.CertificateListInteractor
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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// G01-G04 from the module's router on its screens: the learning results list a test taken; a test's
// scores show; the certificates are listed; the KPI tab lists the KPIs and a KPI's transactions show. Then the rule: the certificates come
// from the server grouped by the module that issued them, and are kept for when the server can't be reached.
@RunWith(RobolectricTestRunner::class)
@Config(application = CertificatesTest.TestApp::class)
class CertificatesTest {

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
                @Singleton
                fun provideStore(): SupportServicesStore = SupportServicesStoreImpl()

                @Provides
                fun provideModuleDescriptions(impl: ModuleDescriptionProviderImpl): ModuleDescriptionProvider = impl

                @Provides
                fun provideAvailability(impl: ModuleAvailabilityProviderImpl): ModuleAvailabilityProvider = impl

                @Provides
                @Singleton
                fun provideLocaleManager(store: KeyValueStore): LocaleManager = LocaleManager(store)

                @Provides
                @Singleton
                fun provideIsNew(@BaseUrl baseUrl: String, client: OkHttpClient, eventBus: AppEventBus): IsNewService =
                    IsNewService(baseUrl, client, eventBus)

                @Provides
                @MainThread
                fun provideMainThreadScheduler(): Scheduler = AndroidSchedulers.mainThread()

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
                fun provideTimeHandler(): ElberexTimeHandler =
                    ElberexTimeHandler(Robolectric.buildActivity(Activity::class.java).get())

                @Provides
                fun provideCoreStrings(): CoreStringProvider = CoreStringProvider(this@TestApp)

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
            })
            assembly.addDependencyContainer(ProfileDependencies())
            assembly.addDependencyContainer(AttestationDependencies())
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

    private fun configure() {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java).notifyConfigurationChanged(ConfigurationBean().apply {
            modules = listOf(
                ConfigurationModule(id = 43804, type = "results", title = "My results", isAvailable = true, order = 1),
                ConfigurationModule(id = 43802, type = "learning_programs", title = "Learning programs", isAvailable = true, order = 2),
                ConfigurationModule(id = 43803, type = "evaluations", title = "Tests and surveys", isAvailable = true, order = 3),
                ConfigurationModule(id = 43810, type = "kpi", title = "KPI", isAvailable = true, order = 4,
                    defaultSettings = hashMapOf("is_visible_available" to true)),
                ConfigurationModule(id = 43811, type = "certificates", title = "Certificates", isAvailable = true, order = 5)
            )
        })
    }

    private fun openResults(): RouterScreens<ResultsAndroidRouter> {
        configure()
        // the user has taken the test once
        synchronized(server.store) {
            server.store.file("evaluations").asJsonObject.getAsJsonArray("test_statistics").add(JsonParser.parseString(
                """{"id":11,"completed":1,"user_scores":2,"current_turn":1,"start_time":100,"timestamp":160,"is_checking":0,"complete_date":200}"""
            ))
        }
        return RouterScreens(ResultsAndroidRouter(Router()), 43804)
    }

    @Test
    fun learningResultsListATestTaken() {
        val user = openResults()

        user.waitFor("Product basics")
        assertTrue(user.screen is MainResultScreen)
    }

    @Test
    fun aTestsScoresShow() {
        val user = openResults()
        user.waitFor("Product basics")

        user.click("Product basics")

        user.settle { user.screen !is MainResultScreen }
        assertTrue(user.texts().contains("Product basics"))
    }

    @Test
    fun certificatesAreListed() {
        val user = openResults()
        user.waitFor("Certificates")

        user.click("Certificates")

        user.waitFor("Customer service basics")
        assertTrue(user.texts().containsAll(listOf("Product knowledge", "Safety at work: final test")))
    }

    @Test
    fun kpisAndTheirTransactionsShow() {
        // the configuration as the app loads it from the server, and the KPI's description as the
        // app's support services keep it
        val configuration = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
        runBlocking { configuration.updateConfiguration(1); configuration.updateModules() }
        val kpi = configuration.getSupportModuleConfiguration("kpi")!!.id
        BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java).addDescription(kpi, KpiModuleDescription(kpi))
        val user = RouterScreens(ResultsAndroidRouter(Router()), configuration.getSupportModuleConfiguration("results")!!.id)
        user.waitFor("KPI")

        user.click("KPI")
        user.waitFor("Sales plan")
        assertTrue(user.texts().contains("Data for 1 December to 31 December 2025"))
        user.click("Sales plan")

        user.waitForScreen(KpiDetailsPagerScreen::class.java)
        user.waitFor("+20")
        assertTrue(user.texts().contains("+50") && user.texts().any { it.endsWith("Extra deal") })
    }

    @Test
    fun certificatesAreListedByModuleAndKept() {
        configure()
        val interactor = BaseApp.getApplication().assembly.getInstance(CertificateListInteractor::class.java)

        val byModule = interactor.updateCertificates().blockingGet().values.map { list -> list.map { it.title }.sorted() }
        assertEquals(
            listOf(listOf("Customer service basics", "Product knowledge"), listOf("Safety at work: final test")),
            byModule.sortedBy { it.size }.reversed()
        )
        assertEquals(byModule.flatten().sorted(), interactor.certificatesFromDB.values.flatten().map { it.title }.sorted())
    }
}
