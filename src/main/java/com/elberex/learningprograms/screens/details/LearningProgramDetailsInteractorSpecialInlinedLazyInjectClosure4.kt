package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.services.DownloadManager

class LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure4 : () -> DownloadManager {

    /**
     * Resolved from the application assembly on each call.
     */
    override fun invoke(): DownloadManager =
        BaseApp.getApplication().assembly.getInstance(DownloadManager::class.java)
}
