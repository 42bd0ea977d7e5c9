package com.elberex.results

import android.app.Activity
import android.content.Context
import com.elberex.core.app.BaseApp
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

// G03: the certificates come from the server grouped by the module that issued them, and are kept
// for when the server can't be reached.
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

    @Test
    fun certificatesAreListedByModuleAndKept() {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java).notifyConfigurationChanged(ConfigurationBean().apply {
            modules = listOf(
                ConfigurationModule(id = 43802, type = "learning_programs", title = "Learning programs", isAvailable = true, order = 2),
                ConfigurationModule(id = 43803, type = "evaluations", title = "Tests and surveys", isAvailable = true, order = 3)
            )
        })
        val interactor = BaseApp.getApplication().assembly.getInstance(CertificateListInteractor::class.java)

        val byModule = interactor.updateCertificates().blockingGet().values.map { list -> list.map { it.title }.sorted() }
        assertEquals(
            listOf(listOf("Customer service basics", "Product knowledge"), listOf("Safety at work: final test")),
            byModule.sortedBy { it.size }.reversed()
        )
        assertEquals(byModule.flatten().sorted(), interactor.certificatesFromDB.values.flatten().map { it.title }.sorted())
    }
}
