/*
 * Stores whether the user chose biometric sign-in by re-saving the last account with its id,
 * login, password and save-password flag unchanged, with only the biometric flag replaced.
 */
package com.elberex.authorization.screens.biometric

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserAccountManager
import com.elberex.screens.types.base.interactor.Interactor

class BiometricInteractor : Interactor() {

    private val accountManager: UserAccountManager = BaseApp.getApplication().assembly.getInstance(UserAccountManager::class.java)

    fun setUserAccountBiometricUsage(useBiometric: Boolean) {
        with(accountManager.lastAccount) {
            accountManager.saveAccount(id, login, password, isSavePasswordCheckBox, useBiometric)
        }
    }
}
