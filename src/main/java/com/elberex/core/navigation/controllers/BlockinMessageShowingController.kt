/*
 * Opens the blocking-message screen through the listener when navigation settles on a screen that
 * is not a ContentScreen, unless a deeplink is being processed. In that case handle returns true;
 * otherwise it returns false. reapplyToCurrentState does nothing.
 */
package com.elberex.core.navigation.controllers

import com.elberex.core.app.BaseApp
import com.elberex.core.navigation.BlockingMessageShowListener
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.utils.DeeplinkProcessing
import com.elberex.router.NavigationController
import com.elberex.router.navigation.Navigation
import com.elberex.router.navigation.NavigationKey
import com.elberex.router.navigation.NavigationState
import com.elberex.screens.Screen

class BlockinMessageShowingController(val listener: BlockingMessageShowListener) :
    NavigationController<Screen<*, *, *, *, *>> {

    private val processing = BaseApp.getApplication().assembly.getInstance(DeeplinkProcessing::class.java)

    override fun handle(
        key: NavigationKey?,
        state: NavigationState<Screen<*, *, *, *, *>>?,
        navigation: Navigation<Screen<*, *, *, *, *>>?
    ): Boolean {
        val screen = state?.currentNode?.data?.item
        // A null state, node or item also counts as not being a ContentScreen, so it triggers the
        // blocking screen too.
        if (screen !is ContentScreen && !processing.isDeeplinkProcessing) {
            listener.startBlockingMessageScreen()
            return true
        }
        return false
    }

    override fun reapplyToCurrentState(state: NavigationState<Screen<*, *, *, *, *>>?) {
        // Nothing
    }
}
