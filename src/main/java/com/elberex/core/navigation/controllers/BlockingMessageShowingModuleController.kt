/*
 * On every module navigation and on every reapply, fires a ShowBlockingMessage event on the UI
 * thread if storage holds a blocking message and no deeplink is being processed. It never stops
 * navigation, because handle returns false for every key. All three dependencies are fetched
 * lazily from the application assembly on first use.
 */
package com.elberex.core.navigation.controllers

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.blocking_message.BlockingMessageDataStorage
import com.elberex.core.utils.DeeplinkProcessing
import com.elberex.modules.Module
import com.elberex.router.NavigationController
import com.elberex.router.navigation.Navigation
import com.elberex.router.navigation.NavigationKey
import com.elberex.router.navigation.NavigationState

/**
 * При навигации к модулю, если есть валидный заблокированный экран, то открываем его.
 * ВАЖНО: во время обработки диплинка контроллер ничего не делает.
 */
class BlockingMessageShowingModuleController : NavigationController<Module> {

    private val processing: DeeplinkProcessing by lazy {
        BaseApp.getApplication().assembly.getInstance(DeeplinkProcessing::class.java)
    }
    private val blockingMessageDataStorage: BlockingMessageDataStorage by lazy{
        BaseApp.getApplication().assembly.getInstance(BlockingMessageDataStorage::class.java)
    }
    private val eventBus: AppEventBus by lazy{
        BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    }

    override fun handle(
        key: NavigationKey?,
        state: NavigationState<Module>?,
        navigation: Navigation<Module>?
    ): Boolean {
        requestBlockingMessage()
        return false
    }

    override fun reapplyToCurrentState(state: NavigationState<Module>?) {
        requestBlockingMessage()
    }

    private fun requestBlockingMessage() {
        // The key, state and navigation are ignored. The event is therefore fired again on each
        // navigation for as long as the message stays in storage.
        if (blockingMessageDataStorage.hasBlockingMessage() && !processing.isDeeplinkProcessing) {
            eventBus.fireEventOnUiThread(CoreEvents.ShowBlockingMessage())
        }
    }
}
