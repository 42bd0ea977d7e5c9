package com.elberex.core.screens.blocking_message

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.providers.MessagesDaoProvider
import com.elberex.core.providers.admin_channel.MessagesDao
import com.elberex.core.services.WhatsNewController
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.utils.CoreStringProvider
import com.elberex.feather.Provides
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import javax.inject.Singleton

// A06 blocking admin message: the blocked messages come from the server, the "what's new" text of
// a newer build goes first, and a message read on the server is not shown again.
@RunWith(RobolectricTestRunner::class)
@Config(application = BlockingMessageInteractorTest.TestApp::class)
class BlockingMessageInteractorTest {

    class TestApp : BaseApp() {
        val server = StubServer().start()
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
                fun provideContext(): Context = this@TestApp

                @Provides
                fun provideStrings(): CoreStringProvider = CoreStringProvider(this@TestApp)

                @Provides
                @MessagesDao
                fun provideMessagesDao(provider: MessagesDaoProvider): DaoProvider = provider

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

    @Test
    fun blockedMessagesFollowWhatsNewAndReadOneIsNotShownAgain() = runBlocking {
        val interactor = BlockingMessageInteractor()
        BaseApp.getApplication().assembly.getInstance(WhatsNewController::class.java)
            .setWhatsNewText(null, "Offline tests are here")

        val shown = interactor.getBlockingMessages(MessagesApiService.scopeBlock)
        assertEquals(listOf("Offline tests are here", "Please read the new safety rules before you continue."),
            shown.map { it.get<DescriptionComponent>()?.description })
        assertEquals(501, shown[1].get<IdComponent>()?.id)
        assertEquals("I have read it", shown[1].get<TitleComponent>()?.title)
        assertTrue(shown.all { it.get<IsNewCountComponent>()?.count == 2 })

        interactor.unblockMessageNetwork(501)
        interactor.setNoBlockingMessageFlag()
        assertTrue(interactor.getBlockingMessages(MessagesApiService.scopeBlock).isEmpty())
        assertFalse(BaseApp.getApplication().assembly.getInstance(BlockingMessageDataStorage::class.java).hasBlockingMessage())
    }
}
