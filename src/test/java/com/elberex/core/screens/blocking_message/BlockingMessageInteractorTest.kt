package com.elberex.core.screens.blocking_message

import android.content.Context
import android.net.ConnectivityManager
import com.elberex.AppHost
import com.elberex.authorization.TestAndroidKeyStore
import com.elberex.core.app.BaseApp
import com.elberex.core.data.IdComponent
import com.elberex.core.data.message.MessageBean
import com.elberex.core.providers.admin_channel.MessagesProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

// Blocking messages rule, in the app as the manifest makes it (started from the launcher): offline, the stored blocked messages are shown
// newest first, only while the flag says there are some.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BlockingMessageInteractorTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun offlineShowsStoredBlockedMessagesNewestFirstOnlyWhileFlagged() = runBlocking {
        TestAndroidKeyStore.install()
        // the texts come from the dependencies an activity of the app adds: the sign-in is shown
        host.start()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val provider = BaseApp.getApplication().assembly.getInstance(MessagesProvider::class.java)
        listOf(3 to true, 2 to false, 7 to true).forEach { (id, blocked) ->
            provider.addObject(MessageBean(id, "message $id", 0L).apply { isBlocked = blocked })
        }
        val storage = BaseApp.getApplication().assembly.getInstance(BlockingMessageDataStorage::class.java)
        val interactor = BlockingMessageInteractor()

        storage.setBlockingMessageFlag(true)
        assertEquals(listOf(7, 3), interactor.getBlockingMessages(MessagesApiService.scopeBlock).map { it.get<IdComponent>()?.id })

        storage.setBlockingMessageFlag(false)
        assertTrue(interactor.getBlockingMessages(MessagesApiService.scopeBlock).isEmpty())
    }
}
