package com.elberex.core.services

import com.elberex.commonresources.data.api.Image
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds the "what's new" text of a newer build, set at start-up and shown once as a blocking
 * message until it is acknowledged.
 */
@Singleton
class WhatsNewController @Inject constructor() {

    class WhatsNewMessage(val image: Image?, val text: String)

    private var message: WhatsNewMessage? = null

    /**
     * An empty or missing description leaves nothing to show.
     */
    fun setWhatsNewText(image: Image?, description: String?) {
        message = description?.takeIf { it.isNotEmpty() }?.let { WhatsNewMessage(image, it) }
    }

    fun hasWhatsNewText(): Boolean = message != null

    fun getWhatsNewMessage(): WhatsNewMessage? = message

    fun clearWhatsNewText() {
        message = null
    }
}
