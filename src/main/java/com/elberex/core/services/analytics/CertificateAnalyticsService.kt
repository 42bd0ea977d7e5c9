/*
 * Sends the single certificate share action, with no attributes, through AnalyticManager, which
 * passes it to every tracker in order.
 */
package com.elberex.core.services.analytics

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Actions of the certificate screens.
 */
@Singleton
class CertificateAnalyticsService @Inject constructor(
    private val tracker: AnalyticManager
) {

    fun sendCertificateShareEvent() = tracker.sendAction(CERTIFICATE_SHARE)

    companion object {
        const val CERTIFICATE_SHARE = "certificate_share"
    }
}
