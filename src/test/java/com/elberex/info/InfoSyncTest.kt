package com.elberex.info

import com.elberex.services.ElberexDeeplinkHandler
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.info.R
import com.elberex.services.ElberexAndroidDownloadsDaoProvider
import com.elberex.services.DownloadsProgressListener
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.services.configuration.ConfigurationManager
import android.app.Activity
import android.content.Context
import android.os.Environment
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import android.os.UserHandle
import android.os.storage.StorageManager
import org.robolectric.shadows.StorageVolumeBuilder
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.elberex.info.screens.materials.MaterialsAndroidScreen
import org.robolectric.shadows.ShadowStatFs
import com.elberex.info.screens.interactive.InteractiveCatalogAndroidScreen
import java.io.File
import java.net.URI
import org.robolectric.Shadows.shadowOf
import androidx.appcompat.widget.SearchView
import com.elberex.core.app.LocaleManager
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.services.ModuleDescriptionProviderImpl
import com.elberex.support_services.SupportServicesStoreImpl
import com.elberex.testing.RouterScreens
import org.robolectric.Robolectric
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.Configuration
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.PerformanceManager
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.feather.Provides
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.data.providers.InfoMaterialViewDateProvider
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.utils.SearchHelper
import com.elberex.info.screens.materials.MaterialsInteractor
import com.elberex.info.services.repo.InfoCompoundRepository
import com.elberex.info.services.repo.InfoDatabaseData
import com.elberex.info.services.repo.InfoStatisticSendRepository
import com.elberex.modules.ModuleManager
import com.elberex.objectstore.DaoProvider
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

// J01-J04 from the module's router on its screens: the categories are listed; a material opens with
// its text; the search finds a material; a document is downloaded from its category's list; the
// HTML catalogue is downloaded, unzipped and shown. Then
// the rules they rest on:
// the catalogue comes from the server into the device's database, with the document and the catalogue
// among the downloads; a material viewed offline is reported to the server afterwards; only materials
// changed on the server are fetched again, while the lists are answered whole.
@RunWith(RobolectricTestRunner::class)
@Config(application = InfoSyncTest.TestApp::class)
class InfoSyncTest {

    class TestApp : BaseApp() {
        val server = StubServer().start()
        private val token by lazy {
            synchronized(server.store) { server.store.signIn(server.store.users().first()).accessToken }
        }

        override fun getStartModuleId() = 0
        override fun addDependencies(assembly: Assembly) {
            super.addDependencies(assembly)
            assembly.addDependencyContainer(InfoDependencies())
            assembly.addDependencyContainer(object : DependencyContainer {
                @Provides
                @Singleton
                fun provideModuleManager(): ModuleManager = ModuleManager(Router())

                @Provides
                @BaseUrl
                fun provideBaseUrl(): String = server.url + "/v1/"

                @Provides
                @Singleton
                fun provideClient(): OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
                }.build()

                @Provides
                @Singleton
                fun provideAnalytics(): AnalyticManager = AnalyticManager(emptyList())

                @Provides
                @Singleton
                fun providePerformance(): PerformanceManager = PerformanceManager(emptyList())

                @Provides
                @Singleton
                @Configuration
                fun provideConfigurationDao(): DaoProvider = ConfigurationDaoProvider(this@TestApp)

                @Provides
                @IsUnitedBuild
                fun provideIsUnitedBuild(): Boolean? = false

                @Provides
                @IsTablet
                fun provideIsTablet(): Boolean = false

                @Provides
                @IsTablet
                fun provideIsTabletBoxed(): Boolean? = false

                @Provides
                fun provideContext(): Context = this@TestApp

                @Provides
                @Singleton
                fun provideStore(): SupportServicesStore = SupportServicesStoreImpl()

                @Provides
                fun provideModuleDescriptions(impl: ModuleDescriptionProviderImpl): ModuleDescriptionProvider = impl

                @Provides
                @Singleton
                fun provideDownloads(): DownloadServiceBinder = DownloadServiceBinder().apply {
                    init(this@TestApp, OkHttpClient(), ElberexAndroidDownloadsDaoProvider(this@TestApp))
                    // the downloads' states kept, as the app's start registers it
                    addProgressListener(DownloadsProgressListener())
                }

                @Provides
                fun provideLinks(): DeepLinkHandler = ElberexDeeplinkHandler()

                @Provides
                @Singleton
                fun provideLocaleManager(store: KeyValueStore): LocaleManager = LocaleManager(store)

                @Provides
                fun provideTimeHandler(): ElberexTimeHandler =
                    ElberexTimeHandler(Robolectric.buildActivity(Activity::class.java).get())

                @Provides
                fun provideStrings(): StringProvider = StringProvider(this@TestApp)

                // the main-thread scheduler, as the app's dependencies give it
                @Provides
                fun provideScheduler(): Scheduler = AndroidSchedulers.mainThread()

                @Provides
                fun provideNetworkState(): NetworkStateProvider = object : NetworkStateProvider {
                    override fun isConnected(): Boolean = true
                    override fun addListener(listener: NetworkStateListener?) {}
                    override fun removeListener(listener: NetworkStateListener?) {}
                }
            })
        }
    }

    private val app get() = RuntimeEnvironment.getApplication() as TestApp

    @After
    fun tearDown() {
        app.server.stop()
    }

    private fun sync(): List<InfoDatabaseData> = runBlocking {
        val results = mutableListOf<InfoDatabaseData>()
        var error: Throwable? = null
        BaseApp.getApplication().assembly.getInstance(InfoCompoundRepository::class.java).updatedAtData(
            EmitBuilder<InfoDatabaseData>()
                .onSuccess { data, _ -> results += data }
                .onError { error = it }
                .build(),
            arrayOf()
        )
        error?.let { throw it }
        results
    }

    @Test
    fun catalogueComesFromTheServerIntoTheDatabase() {
        sync()
        val provider = BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java)
        val categories = provider.getCategories().sortedByDescending { it.order }
        assertEquals(listOf("Company policies", "Product catalogue"), categories.map { it.title })
        val policies = categories.first()
        assertEquals(listOf(311, 312), policies.subcategories.map { it.id }.sorted())
        val materials = policies.subcategories.flatMap { it.materials }.associateBy { it.id }
        assertTrue(materials.getValue(322).isDocument)
        assertEquals(1024L, materials.getValue(322).downloadable!!.size)
        assertTrue(materials.getValue(323).isLink)
        assertTrue(materials.getValue(321).statistic!!.isNew)
        // the catalogue's zip (phone build) is its download
        assertEquals(2048L, categories.last().downloadable!!.size)
        // the document and the catalogue are listed among the downloads; the text is not
        val downloads = BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java)
            .getByEntityIds(listOf(EntityKey("info_material", 322), EntityKey("info", 302), EntityKey("info_material", 321)))
        assertEquals(setOf(322, 302), downloads.map { it.entityId }.toSet())
    }

    @Test
    fun viewMadeOfflineIsSentAndThenForgotten() {
        sync()
        val viewDates = BaseApp.getApplication().assembly.getInstance(InfoMaterialViewDateProvider::class.java)
        viewDates.addObject(InfoMaterialViewDate(321, 1765800000))

        runBlocking { BaseApp.getApplication().assembly.getInstance(InfoStatisticSendRepository::class.java).sendData(null) }

        val views = app.server.store.file("info").asJsonObject.getAsJsonObject("views")
        assertEquals(1765800000, views.entrySet().single().value.asJsonObject.get("material:321").asInt)
        assertTrue(viewDates.list.isEmpty())
    }

    private fun openInfo(): RouterScreens<InfoAndroidRouter> {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java).notifyConfigurationChanged(ConfigurationBean().apply {
            modules = listOf(ConfigurationModule(id = 43806, type = "infos", title = "Information", isAvailable = true, order = 1))
        })
        return RouterScreens(InfoAndroidRouter(Router(), false), 43806)
    }

    /** A device with room for downloads: its storage volume and data partition. */
    private fun roomOnTheDevice() {
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("primary", app.getExternalFilesDir(null)!!, "Storage", UserHandle.getUserHandleForUid(0), "mounted")
                .setIsPrimary(true).build()
        )
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000)
    }

    /** The view [id] of the row that shows [text]. */
    private fun RouterScreens<*>.near(text: String, id: Int): View {
        var row: View = views().filterIsInstance<TextView>().first { it.text.toString() == text }
        while (row.findViewById<View>(id) == null) row = row.parent as View
        return row.findViewById(id)
    }

    @Test
    fun aCategorysDocumentIsDownloaded() {
        roomOnTheDevice()
        val user = openInfo()
        user.waitFor("Company policies")

        user.click("Company policies")
        user.waitForScreen(MaterialsAndroidScreen::class.java)
        user.waitFor("Holiday policy")
        user.near("Holiday policy", R.id.download_view).performClick()
        // over mobile data the download asks first
        user.waitFor("Continue")
        user.click("Continue")

        // the row shows the document downloaded
        val progress = { user.near("Holiday policy", R.id.download_progress) }
        user.settle { progress().drawableState.contains(R.attr.state_download_completed) }
    }

    @Test
    fun categoriesAreListed() {
        val user = openInfo()

        user.waitFor("Company policies")
        assertTrue(user.texts().contains("Product catalogue"))
    }

    @Test
    fun aMaterialOpensWithItsText() {
        val user = openInfo()
        user.waitFor("Company policies")

        user.router.startMaterialDetailsScreen(301, 321, null, 0, emptyList())

        user.settle { user.texts().any { it.contains("Business casual from Monday to Thursday.") } }
    }

    @Test
    fun searchFindsAMaterial() {
        val user = openInfo()
        user.waitFor("Company policies")

        user.router.startSearchScreen(301)
        user.settle { user.views().any { it is SearchView } }
        user.views().filterIsInstance<SearchView>().first().setQuery("holiday", true)
        user.click(R.id.search_all_cats_switch)

        user.waitFor("Holiday policy")
    }

    @Test
    fun theHtmlCatalogueIsDownloadedUnzippedAndShown() {
        roomOnTheDevice()
        val user = openInfo()
        user.waitFor("Product catalogue")

        user.click("Product catalogue")

        user.waitForScreen(InteractiveCatalogAndroidScreen::class.java)
        val web = { user.views().filterIsInstance<WebView>().singleOrNull() }
        user.settle { shadowOf(web() ?: return@settle false).lastLoadedUrl?.endsWith("/catalogue-mobile/index.html") == true }
        assertTrue(File(URI(shadowOf(web()!!).lastLoadedUrl)).readText().contains("Stand-in catalogue catalogue-mobile.zip"))
        assertTrue(user.texts().contains("Product catalogue"))
    }

    @Test
    fun onlyMaterialsChangedOnTheServerAreFetchedAgainAndTheWholeCatalogueIsAnswered() {
        sync()
        synchronized(app.server.store) {
            val materials = app.server.store.file("info").asJsonObject.getAsJsonArray("materials").map { it.asJsonObject }
            materials.single { it.get("id").asInt == 321 }.apply {
                addProperty("title", "Dress code 2027")
                addProperty("updated_at", 1766000000)
            }
            // a new title without a new update time is not asked for
            materials.single { it.get("id").asInt == 322 }.addProperty("title", "Holiday rules")
        }
        // the lists are answered whole, not only what changed
        assertEquals(listOf(301, 302), sync().single().categories.map { it.id }.sorted())
        val provider = BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java)
        val titles = provider.getMaterialsById(321, 322).associate { it.id to it.title }
        assertEquals(mapOf(321 to "Dress code 2027", 322 to "Holiday policy"), titles)
    }
}
