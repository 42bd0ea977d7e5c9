package com.elberex.message_chat.screens.main

import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * Tells whether the company's configuration has the news feed.
 */
class MessagesMainInteractor @Inject constructor(
    private val configurationManager: ConfigurationManager
) : Interactor() {

    fun isNewsFeedEnabled(): Boolean = configurationManager.configuration.isNewsFeedEnabled
}
