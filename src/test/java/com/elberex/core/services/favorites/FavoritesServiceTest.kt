package com.elberex.core.services.favorites

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.services.favorites.database.FavoriteBean
import com.elberex.core.services.favorites.database.FavoriteOfflineBean
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.feather.Provides
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import javax.inject.Singleton

// C05 favourites: a mark set in a module reaches the server and the favourites list; one set
// offline is kept on the device, shown at once, and sent by the content load's favourites step.
@RunWith(RobolectricTestRunner::class)
@Config(application = FavoritesServiceTest.TestApp::class)
class FavoritesServiceTest {

    class TestApp : BaseApp() {
        val server = StubServer().start()
        var online = true
        private val token by lazy {
            synchronized(server.store) { server.store.signIn(server.store.users().first()).accessToken }
        }

        override fun getStartModuleId() = 0
        override fun addDependencies(assembly: Assembly) {
            super.addDependencies(assembly)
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
                fun provideNetworkState(): NetworkStateProvider = object : NetworkStateProvider {
                    override fun isConnected(): Boolean = online
                    override fun addListener(listener: NetworkStateListener?) {}
                    override fun removeListener(listener: NetworkStateListener?) {}
                }
            })
        }
    }

    private val app get() = RuntimeEnvironment.getApplication() as TestApp
    private val service get() = BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)

    @After
    fun tearDown() {
        app.server.stop()
    }

    @Test
    fun markReachesServerAndOfflineMarkIsSentBySyncTask() = runBlocking {
        assertEquals(listOf("Safety basics"), service.fetch().map { it.name })

        service.updateFavorite(taskFavorite(7, "Store audit", null, true))
        assertEquals(listOf("Store audit", "Safety basics"), service.fetch().map { it.name })

        app.online = false
        service.updateFavorite(learningProgramFavorite(1, "Safety basics", 3, null, null, 1, null, null, null, false))
        assertFalse(service.isFavorite(1, FavoriteBean.TYPE_LEARNING_PROGRAM))
        assertEquals(listOf("Store audit"), service.getFavorites().map { it.name })

        app.online = true
        FavoritesSyncTask().apply { load() }.also { assertTrue(it.result) }
        assertEquals(listOf("Store audit"), service.fetch().map { it.name })
    }

    @Test
    fun offlineMarkWinsOverServerCopyUntilSent() {
        val provider = BaseApp.getApplication().assembly.getInstance(FavoritesCompoundProvider::class.java)
        provider.setItems(null, listOf(FavoriteBean().apply { id = EntityKey("task", 1); name = "old" }))
        provider.addObject(FavoriteOfflineBean().apply { id = EntityKey("task", 2); name = "new"; createdAt = Int.MAX_VALUE })

        assertEquals(listOf("new", "old"), provider.getFavorites().map { it.name })
        provider.addObject(FavoriteOfflineBean().apply { id = EntityKey("task", 1); isFavorite = false })
        assertEquals(listOf("new"), provider.getFavorites("task").map { it.name })
    }
}
