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
// device's database; J02: a material viewed offline is reported to the server afterwards.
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
}
