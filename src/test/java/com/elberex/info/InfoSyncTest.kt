package com.elberex.info

import android.content.Context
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

// J01: the info catalogue (categories, subcategories, materials) comes from the server into the
// device's database, with the document and the catalogue among the downloads; J02: a material
// viewed offline is reported to the server afterwards; J03: the search in all folders finds a
// material.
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
                fun provideStrings(): StringProvider = StringProvider(this@TestApp)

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

    @Test
    fun searchInAllFoldersFindsAMaterial() {
        sync()
        val interactor = BaseApp.getApplication().assembly.getInstance(MaterialsInteractor::class.java)
        val all = runBlocking { interactor.getSubCategoriesAndMaterials() }
        val found = SearchHelper().apply { setFilteringIgnoreCase(true) }
            .filterComponentsByOneString(interactor.formListFromMap(all), "holiday")
        assertEquals(listOf("Holiday policy"), found.map { it.get(TitleComponent::class.java)!!.title })
    }

    @Test
    fun onlyMaterialsChangedOnTheServerAreFetchedAgain() {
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
        sync()
        val provider = BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java)
        val titles = provider.getMaterialsById(321, 322).associate { it.id to it.title }
        assertEquals(mapOf(321 to "Dress code 2027", 322 to "Holiday policy"), titles)
    }
}
