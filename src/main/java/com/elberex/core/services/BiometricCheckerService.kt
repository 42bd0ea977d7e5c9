/*
 * Decides whether biometric sign-in can be offered and whether the biometric setup screen should
 * still be shown. Dependencies come lazily from the app's assembly on first use.
 */
package com.elberex.core.services

import android.content.Context
import androidx.biometric.BiometricManager
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.keyvaluestore.KeyValueStore

class BiometricCheckerService {
    private val accountManager: UserAccountManager by lazy {
        BaseApp.getApplication().assembly.getInstance(UserAccountManager::class.java)
    }
    private val valueStorage: KeyValueStore by lazy {
        BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    }
    private val context: Context by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    private val userStorage: UserStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    }

    fun isBiometricSupported(): Boolean {
        // Without an auth entry of type "login" in the configuration, biometrics are not offered.
        configurationManager.configuration.getAuthByType("login") ?: return false
        val credentials = userStorage.getLastAccount()
        if (credentials.authType == "login") {
            val biometricManager = BiometricManager.from(context)
            // Support needs both a last account signed in by login and a device whose
            // BiometricManager reports it can authenticate; anything else returns false.
            if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) return true
        }
        return false
    }

    fun isShowBiometricScreen(): Boolean {
        val credentials = accountManager.getLastAccount()
        // A null preference means no choice has been made yet, so the screen is shown; true or
        // false both skip it.
        return credentials.useBiometricAuth == null
    }
}
