/*
 * Drives a full-screen list of blocking messages. Once the screen is shown, it waits half a second
 * and loads the messages for the "block" scope on the IO dispatcher. It then either shows them or
 * records that none remain and navigates back. Component and deeplink clicks come in through
 * onComponentClick and onDeeplinkClick, which page through, close or unblock messages. Unblocking
 * goes to the network first when online; offline, it stores a local record instead. Every exit
 * path sets the screen's canGoBack to true before router.back(), because the screen refuses back
 * navigation otherwise.
 */
package com.elberex.core.screens.blocking_message

import android.os.Handler
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.providers.BlockingSimpleMessageDto
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.blocking_message.adapter.OnDeeplinkClickListener
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.analytics.MessagesAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BlockingMessagePresenter @Inject constructor(
        private val eventBus: AppEventBus) : ListPresenter<BaseRouter, BlockingMessageAndroidView, BlockingMessageInteractor, ScreenArguments>(), CoroutineScope, OnComponentClickListener, OnDeeplinkClickListener {
    /**
     * Main dispatcher, so the view calls made inside launch blocks run on the UI thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * These three services are looked up in the application assembly when the presenter is
     * constructed, not passed in through the constructor.
     */
    private val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    private val analyticService = BaseApp.getApplication().assembly.getInstance(MessagesAnalyticService::class.java)
    private val moduleAvailabilityProvider = BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)

    override fun showed() {
        super.showed()
        // Progress appears before the delayed load, and each branch of showBlockingMessages fades
        // it out again.
        view.fadeInProgress()
        // Loading starts 500 ms after the screen is shown.
        Handler().postDelayed( Runnable { showBlockingMessages()}, 500)
    }

    private fun showBlockingMessages(){
        try {
            launch {
                var list = emptyList<ComponentData>()
                // The fetch runs on IO and is assigned back to list, which stays empty when
                // nothing is returned.
                withContext(Dispatchers.IO) {
                    list = interactor.getBlockingMessages(MessagesApiService.scopeBlock)
                }
                if (list.isNotEmpty()) {
                    view.setData(list)
                    view.fadeOutProgress()
                    view.showBlockMessage()
                } else {
                    // Empty result: the interactor sets its no-blocking-message flag, and the
                    // screen unlocks back navigation and closes itself.
                    interactor.setNoBlockingMessageFlag()
                    view.fadeOutProgress()
                    (screen as BlockingMessageScreen).canGoBack = true
                    router.back()
                }
            }
        } catch (t: Throwable) {
            // Failure path mirrors the empty case: hide progress, unlock back navigation and
            // leave.
            view.fadeOutProgress()
            (screen as BlockingMessageScreen).canGoBack = true
            router.back()
            t.printStackTrace()
        }
    }
    private fun unblockMessage(id: Int) {
        if (interactor.isOnline()) {
            launch {
                try {
                    // Network unblock comes first; if it throws, the coroutine returns, so the
                    // local database is not updated and no event fires.
                    interactor.unblockMessageNetwork(id)
                } catch (t: Throwable) {
                    t.printStackTrace()
                    return@launch
                }
                try {
                    interactor.unblockMessageDb(id)
                    // Fires IsNewChanged with the messages module configuration id, which is null
                    // when that configuration is absent.
                    eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(configurationManager.getSupportModuleConfiguration("messages")?.id))
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        } else {
            // Offline path on IO: it inserts a BlockingSimpleMessageDto with this id, marks it
            // unblocked locally and fires the same event.
            launch(Dispatchers.IO) {
                interactor.addBlockingMessageToDb(BlockingSimpleMessageDto(id))
                interactor.unblockMessageDb(id)
                eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(configurationManager.getSupportModuleConfiguration("messages")?.id))
            }
        }
    }

    /**
     * Picks the action by comparing argument with the companion constants; a null or unrecognised
     * argument does nothing.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (argument != null) {
            when (argument) {
                NEXT_MESSAGE -> view.toNextMessage()
                CLOSE_SCREEN -> {
                    (screen as BlockingMessageScreen).canGoBack = true
                    // On Main: set the flag, hide the message, then wait 700 ms before
                    // router.back().
                    launch(Dispatchers.Main) {
                        interactor.setNoBlockingMessageFlag()
                        view.hideBlockMessage()
                        delay(700)
                        router.back()
                    }
                }
                UNBLOCK_MESSAGE -> {
                    analyticService.sendReadBlockingMessageClickEvent()
                    // The id comes from the item's IdComponent. Without one, the analytics event
                    // is still sent but nothing is unblocked.
                    val id = (item.data.get(IdComponent::class.java) as? IdComponent)?.id
                    if (id != null) {
                        unblockMessage(id)
                    }
                }
            }
        }
    }

    override fun onDeeplinkClick(item: ComponentData, isLastMessage: Boolean) {
        (item.data.get(IdComponent::class.java) as? IdComponent)?.let {
            analyticService.sendReadBlockingMessageClickEvent()
            unblockMessage(it.id)
            // The flag is set only when the clicked message is the last one.
            if (isLastMessage){ interactor.setNoBlockingMessageFlag() }
            (screen as BlockingMessageScreen).canGoBack = true
            router.back()
        }
    }

    /**
     * Argument strings that onComponentClick matches against.
     */
    companion object {
        const val NEXT_MESSAGE = "NEXT_MESSAGE"
        const val CLOSE_SCREEN = "CLOSE_SCREEN"
        const val UNBLOCK_MESSAGE = "UNBLOCK_MESSAGE"
    }
}
