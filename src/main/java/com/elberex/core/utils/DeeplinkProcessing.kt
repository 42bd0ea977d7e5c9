package com.elberex.core.utils

import javax.inject.Singleton

/**
 * Marks the time from a deeplink's arrival until its module router has started, so that blocking
 * messages do not cover the link's target meanwhile.
 */
@Singleton
class DeeplinkProcessing {

    @Volatile
    var isDeeplinkProcessing: Boolean = false
        private set

    fun runDeeplinkProcessing() {
        isDeeplinkProcessing = true
    }

    fun finishDeeplinkProcessing() {
        isDeeplinkProcessing = false
    }
}
