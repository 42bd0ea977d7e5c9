package com.elberex.authorization.services

/**
 * What the sign-in screens ask of the device.
 */
interface AuthContextInteractorService {

    /**
     * True when the interface language was changed and the screens have to be built anew.
     */
    fun isApplicationRestartNeeded(): Boolean

    fun isOnline(): Boolean
}
