package com.elberex.core.screens.blocking_message

import com.elberex.core.CoreTestApp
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
import org.robolectric.annotation.Config

// A06 rule: offline, the stored blocked messages are shown newest first, only while the flag says
// there are some.
@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class BlockingMessageInteractorTest {

    private val app get() = RuntimeEnvironment.getApplication() as CoreTestApp

    @After
    fun tearDown() {
        app.server.stop()
    }

    @Test
    fun offlineShowsStoredBlockedMessagesNewestFirstOnlyWhileFlagged() = runBlocking {
        app.online = false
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
