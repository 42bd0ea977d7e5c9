package com.elberex.core.screens.support_chooser

/**
 * Opens support in the messages module; start holds how (set where the app's dependencies are
 * provided).
 */
class MessagesModuleLauncher(private val start: () -> Unit) {
    fun startSupport() = start()
}
