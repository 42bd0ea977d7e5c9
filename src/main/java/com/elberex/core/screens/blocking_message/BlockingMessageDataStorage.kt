/*
 * Singleton that reports whether a blocking message is waiting. It combines a flag kept in the
 * key-value store with the what's-new state.
 */
package com.elberex.core.screens.blocking_message

import com.elberex.core.app.BaseApp
import com.elberex.core.services.WhatsNewController
import com.elberex.keyvaluestore.KeyValueStore

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BlockingMessageDataStorage @Inject constructor(val store: KeyValueStore) {

    /**
     * Fetched from the application assembly when the object is built, not through the injected
     * constructor.
     */
    private val whatsNewController = BaseApp.getApplication().assembly.getInstance(WhatsNewController::class.java)

    /**
     * True if either the stored flag is set or what's-new text exists. Clearing only one of them
     * leaves this true.
     */
    fun hasBlockingMessage(): Boolean = store.getBoolean(HAS_BLOCKED_MESSAGES) || whatsNewController.hasWhatsNewText()

    fun setBlockingMessageFlag(flag: Boolean) {
        store.setBoolean(HAS_BLOCKED_MESSAGES, flag)
    }

    companion object {
        const val HAS_BLOCKED_MESSAGES = "has_blocked_messages"
    }

}
