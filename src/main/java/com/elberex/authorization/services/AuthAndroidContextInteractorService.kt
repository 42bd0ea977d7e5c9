package com.elberex.authorization.services

import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.keyvaluestore.KeyValueStore
import java.io.File
import javax.inject.Inject

/**
 * The device state the sign-in screens ask for: network, a changed interface language, root.
 */
class AuthAndroidContextInteractorService @Inject constructor(
    private val networkStateProvider: NetworkStateProvider,
    private val store: KeyValueStore
) : AuthContextInteractorService {

    override fun isApplicationRestartNeeded(): Boolean = store.getBoolean("locale_changed")

    override fun isOnline(): Boolean = networkStateProvider.isConnected

    /**
     * True when an su binary is found in one of the usual places, i.e. the device is rooted.
     */
    fun isRootEnabled(): Boolean = SU_PATHS.any { File(it).exists() }

    companion object {
        private val SU_PATHS = listOf(
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
            "/system/bin/.ext/su", "/system/usr/we-need-root/su", "/data/local/xbin/su",
            "/data/local/bin/su", "/data/local/su", "/su/bin/su"
        )
    }
}
