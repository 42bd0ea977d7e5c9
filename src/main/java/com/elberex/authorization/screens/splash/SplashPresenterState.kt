package com.elberex.authorization.screens.splash

import com.elberex.core.data.beans.UpdateApkBean

/**
 * Where the splash is in its start sequence: configuration, then sign-in when the user's data is
 * not valid, then loading the content, then the update check, then done.
 */
class SplashPresenterState {

    enum class Steps { GET_CONFIG, LOGIN, LOAD_DATA, LOAD_UPDATE, DONE }

    /** A configuration of the company is at hand. */
    var configPresence = false

    /** The user is signed in and has nothing left to verify. */
    var userDataValid = false

    /** The content load failed in a way that does not let the user in. */
    var shouldStopSync = false

    var hasErrorsInSync = false
        private set

    private var isSyncDone = false
    private var isUpdateDone = false

    /** The newer build found by the update check, if any. */
    var update: UpdateApkBean? = null
        private set

    val isUpdatePresent: Boolean
        get() = update != null

    val nextStep: Steps
        get() = when {
            !configPresence -> Steps.GET_CONFIG
            !userDataValid || shouldStopSync -> Steps.LOGIN
            !isSyncDone -> Steps.LOAD_DATA
            !isUpdateDone -> Steps.LOAD_UPDATE
            else -> Steps.DONE
        }

    fun syncDone() {
        isSyncDone = true
    }

    fun onErrorsInSync() {
        hasErrorsInSync = true
    }

    fun updateDone(update: UpdateApkBean?) {
        this.update = update
        isUpdateDone = true
    }
}
