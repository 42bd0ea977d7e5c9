package com.elberex.core.services.auth

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Whether the user accepted the licence agreement and whether the company asks for an access
 * code. Both start unset and are cleared on logout.
 */
@Singleton
class LicenseStorage @Inject constructor(private val store: KeyValueStore) {

    fun isLicenseAccepted(): Boolean = store.getBoolean(LICENSE_ACCEPTED)

    fun setLicenseAccepted() {
        store.setBoolean(LICENSE_ACCEPTED, true)
    }

    fun isAccessCodeNeeded(): Boolean = store.getBoolean(ACCESS_CODE_NEEDED)

    fun setIsAccessCodeNeeded(isNeeded: Boolean) {
        store.setBoolean(ACCESS_CODE_NEEDED, isNeeded)
    }

    fun deleteConfig() {
        store.setBoolean(LICENSE_ACCEPTED, false)
        store.setBoolean(ACCESS_CODE_NEEDED, false)
    }

    companion object {
        private const val LICENSE_ACCEPTED = "license_accepted"
        private const val ACCESS_CODE_NEEDED = "access_code_needed"
    }
}
