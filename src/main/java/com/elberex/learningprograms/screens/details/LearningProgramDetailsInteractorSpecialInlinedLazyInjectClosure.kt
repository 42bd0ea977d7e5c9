package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider

class LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure : () -> NetworkStateProvider {

    /**
     * Looked up in the application assembly on every call.
     */
    override fun invoke(): NetworkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
}
