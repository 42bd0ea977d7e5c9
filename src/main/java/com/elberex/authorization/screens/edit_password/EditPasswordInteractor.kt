/*
 * Sends a new password to the auth service along with the company id, and reports whether the
 * network is connected. clearPassword rewrites the last saved account, copying its id, login,
 * password and biometric flag unchanged and setting only the fourth argument to false.
 */
package com.elberex.authorization.screens.edit_password

import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class EditPasswordInteractor @Inject constructor(
    private val service: AuthRetrofitInteractorService,
    private val internetProvider: NetworkStateProvider,
    private val accountManager: UserAccountManager
) : Interactor() {

    /**
     * The company id is read once from the application's assembly when the interactor is built.
     */
    private val companyId: Int =
        BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

    suspend fun saveRecoveryPassword(type: String, input: String, code: String, pass: String): BaseElberexBean<Int, Any> {
        // Parameters arrive as type, input, code, pass and are passed on as type, input, code,
        // companyId, pass.
        return service.saveRecoveryPassword(type, input, code, companyId, pass)
    }

    fun clearPassword() {
        // Every value except the fourth argument is copied from lastAccount, so only that flag
        // changes.
        accountManager.saveAccount(
            accountManager.lastAccount.id,
            accountManager.lastAccount.login,
            accountManager.lastAccount.password,
            false,
            accountManager.lastAccount.useBiometricAuth
        )
    }

    fun isOnline(): Boolean {
        return internetProvider.isConnected()
    }
}
