/*
 * Backs the password step of verification and registration. It builds the screen's ordered
 * component list, sends the chosen password to the auth API, reports connectivity and writes the
 * new password onto the last used account. Each service is looked up once from the application
 * assembly when the interactor is created.
 */
package com.elberex.authorization.screens.verification.password

import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.PasswordRulesComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.ProfileBean
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.view.password_rules.PasswordRuleItem
import com.elberex.screens.types.base.interactor.Interactor

class PasswordInteractor : Interactor() {

    val stringProvider: AuthorizationStringProvider =
        BaseApp.getApplication().assembly.getInstance(AuthorizationStringProvider::class.java)

    private val networkProvider: NetworkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    private val authInteractorService: AuthRetrofitInteractorService =
        BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)

    private val accountManager: UserAccountManager =
        BaseApp.getApplication().assembly.getInstance(UserAccountManager::class.java)

    /**
     * The response bean is returned as is. Any exception from the network call propagates to the
     * caller, since nothing here catches it.
     */
    suspend fun setPasswordRequest(password: String): BaseElberexBean<Int, Any> {
        return authInteractorService.setVerificationPassword(password)
    }

    /**
     * Reads the provider's current state on every call, so the answer is not cached between
     * checks.
     */
    fun isOnline(): Boolean {
        return networkProvider.isConnected
    }

    /**
     * Builds four entries in the order title, password input, rules, continue button. Their type
     * ids are 1, 2, 5 and 4, so the ids do not follow list position.
     */
    fun getDataForPassword(
        passRules: List<PasswordRuleItem>,
        fromRegistration: Boolean
    ): List<ComponentData> {
        val componentDataList = mutableListOf<ComponentData>()

        //Title field components
        componentDataList.add(
            ComponentData {
                +TypeIdComponent(1)
                +TitleComponent(
                    if (fromRegistration)
                        stringProvider.getPasswordTitle() else
                        stringProvider.getPasswordTitleOnVerification()
                )
            }
        )

        //Password field components
        componentDataList.add(
            ComponentData {
                +TypeIdComponent(2)
                +TypeStringComponent("password")
                +UserInputComponent("")
                +DescriptionComponent(stringProvider.getPasswordInputHint())
                +CategoryComponent(ProfileBean.FIELD_PASSWORD)
            }
        )

        // Password rules component
        componentDataList.add(
            ComponentData {
                +TypeIdComponent(5)
                +PasswordRulesComponent(passRules)
            }
        )

        //Continue button component
        componentDataList.add(
            ComponentData {
                +TypeIdComponent(4)
                +TitleComponent(stringProvider.getContinueText())
            }
        )

        // A new list is built on every call, so callers may change it freely.
        return componentDataList
    }

    fun saveAccountPassword(newPassword: String) {
        // Only the password changes: the id, login, save-password checkbox and biometric flag are
        // copied from the last account. This needs lastAccount to be set before the call.
        val curAccount = accountManager.lastAccount
        accountManager.saveAccount(
            curAccount.id,
            curAccount.login,
            newPassword,
            curAccount.isSavePasswordCheckBox,
            curAccount.useBiometricAuth
        )
    }


}
