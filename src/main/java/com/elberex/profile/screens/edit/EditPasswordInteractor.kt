/*
 * Connects the password-change presenter to app services taken from the application assembly. It
 * sends the old password to the server for checking and submits the old and new pair for update.
 * After a successful update it stores the results locally: the new password in the last saved
 * account, and fresh tokens with a settings timestamp in auth storage. It also resolves display
 * strings and reports connectivity. It keeps no state of its own beyond the service references, so
 * the order of calls is up to the caller.
 */
package com.elberex.profile.screens.edit

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.profile.data.requests.PasswordUpdateResponse
import com.elberex.profile.services.ProfileApiService
import com.elberex.profile.utils.IResourceManager
import com.elberex.screens.types.base.interactor.Interactor

class EditPasswordInteractor : Interactor() {

    private val authStorage = BaseApp.getApplication().assembly.getInstance<AuthStorage>()
    private val accountManager = BaseApp.getApplication().assembly.getInstance<UserAccountManager>()
    private val networkStateProvider = BaseApp.getApplication().assembly.getInstance<NetworkStateProvider>()
    private val profileApi = BaseApp.getApplication().assembly.getInstance<ProfileApiService>()
    private val userStorage = BaseApp.getApplication().assembly.getInstance<UserStorage>()
    private val resourceManager = BaseApp.getApplication().assembly.getInstance<IResourceManager>()


    fun getString(text: Texts):String{
        return resourceManager.getString(text)
    }

    /**
     * Returns the server bean unchanged, and the caller has to read its status or error code.
     */
    suspend fun validatePassword(password: String): BaseElberexBean<Int, Any?> {
        return profileApi.validateOldPassword(password)
    }

    suspend fun updatePassword(
        oldPassword: String,
        newPassword: String
    ): BaseElberexBean<PasswordUpdateResponse, Any?> {
        return profileApi.updatePassword(oldPassword, newPassword)
    }

    /**
     * Rewrites the last account and keeps its id, login, save-password and biometric flags, so
     * only the password changes.
     */
    fun saveAccountPassword(newPassword: String) {
        val lastAccount = accountManager.lastAccount
        accountManager.saveAccount(
            lastAccount.id,
            lastAccount.login,
            newPassword,
            lastAccount.isSavePasswordCheckBox,
            lastAccount.useBiometricAuth
        )
    }

    /**
     * Stores the refresh token, the access token and the settings timestamp from the update
     * response.
     */
    fun saveUserCredentials(passwordUpdateResponse: PasswordUpdateResponse) {
        authStorage.setRefreshToken(passwordUpdateResponse.refreshToken)
        authStorage.setAccessToken(passwordUpdateResponse.accessToken)
        authStorage.setSettingsUpdatedAt(passwordUpdateResponse.settingsUpdatedAt)
    }

    /**
     * Turns a server error code into user-facing text.
     */
    fun getStringByErrorCode(code: Int): String {
        return resourceManager.getStringByErrorCode(code)
    }

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected
    }

}
