/*
 * Looks up the application's analytics manager from the assembly once per instance and keeps it
 * privately.
 */
package com.elberex.attestation.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager

class AttestationAlertAnalyticService {

    private val tracker = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)
}
