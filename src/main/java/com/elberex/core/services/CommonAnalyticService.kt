/*
 * Sends one fixed analytics action name for each of the resume, pause and update download buttons
 * through the AnalyticManager taken from the application's assembly.
 */
package com.elberex.core.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import javax.inject.Singleton

@Singleton
class CommonAnalyticService {

    /**
     * Resolved eagerly when the service is constructed, so the assembly must already be available.
     */
    private val tracker: AnalyticManager =
        BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)

    fun sendResumeDownloadEvent() {
        tracker.sendAction(RESUME_DOWNLOAD_BTN)
    }

    fun sendPauseDownloadEvent() {
        tracker.sendAction(PAUSE_DOWNLOAD_BTN)
    }

    fun sendUpdateDownloadEvent() {
        tracker.sendAction(UPDATE_DOWNLOAD_BTN)
    }

    companion object CommonAnalytic {
        const val RESUME_DOWNLOAD_BTN = "downloads_resume_btn"
        const val PAUSE_DOWNLOAD_BTN = "downloads_pause_btn"
        const val UPDATE_DOWNLOAD_BTN = "downloads_uptade_btn"
    }
}
