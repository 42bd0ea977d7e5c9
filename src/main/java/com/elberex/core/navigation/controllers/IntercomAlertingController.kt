/*
 * Hides the intercom notifications while the screen navigation leads to is a ContentScreen, and
 * shows them otherwise. handleNavigation finds that destination from the key: the parent of the
 * current node on Back, the node matching the entry's mark on BackToMark, and the incoming entry
 * for every other key. It always returns Ok. reapplyToCurrentState checks the current node.
 */
package com.elberex.core.navigation.controllers

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.router.navigation.Navigation
import com.elberex.router.navigation.NavigationKey
import com.elberex.router.navigation.NavigationOperator
import com.elberex.router.navigation.NavigationResult
import com.elberex.router.navigation.NavigationState
import com.elberex.screens.Screen

class IntercomAlertingController : NavigationOperator<Screen<*, *, *, *, *>> {

    private val intercomActionsProvider = BaseApp.getApplication().assembly.getInstance(IntercomActionsProvider::class.java)

    override fun handleNavigation(
        key: NavigationKey?,
        state: NavigationState<Screen<*, *, *, *, *>>?,
        navigation: Navigation<Screen<*, *, *, *, *>>?
    ): NavigationResult {
        val screen: Screen<*, *, *, *, *>? = when(key){
            NavigationKey.Back -> {
                state?.currentNode?.parent?.data?.item
            }
            NavigationKey.BackToMark -> {
                // The search starts at the router's current item node when the current node has a
                // router, otherwise at the current node. It climbs through parents until a node's
                // mark equals the entry's mark or the state reports the node as empty; in the
                // second case that empty node is used.
                val router = state?.currentNode?.data?.router
                var currentNode = state?.currentNode
                if (router != null) currentNode = router.currentItemNode
                while (true){
                    if (state?.isEmpty(currentNode) == true) {
                        break
                    }
                    val entryMark = navigation?.entry?.mark
                    val nodeMark = currentNode?.data?.mark
                    if (entryMark == nodeMark) {
                        break
                    }
                    currentNode = currentNode?.parent
                }
                currentNode?.data?.item
            }
            else -> navigation?.entry?.item
        }
        // A null screen is not a ContentScreen, so it shows the notifications.
        if (screen is ContentScreen) intercomActionsProvider.hideNotifications()
        else intercomActionsProvider.showNotifications()
        return NavigationResult.Ok
    }

    override fun reapplyToCurrentState(state: NavigationState<Screen<*, *, *, *, *>>) {
        if(state.currentNode.data.item is ContentScreen){
            intercomActionsProvider.hideNotifications()
        }else intercomActionsProvider.showNotifications()
    }
}
