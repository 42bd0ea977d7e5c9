/*
 * Builds and submits login-and-password authentication for the login screen. getAuth assembles the
 * screen's components from the "login" auth configuration, uses default strings from
 * authStringProvider where values are absent, and pre-fills the fields from the last saved
 * account. loginPasswordRequest sends the credentials together with the company id, and
 * saveAccount stores the outcome. Work runs through runCoroutineWithEmitter, which reports results
 * to the given EmitListener.
 */
package com.elberex.authorization.screens.login.login_pass

import com.elberex.authorization.AuthStringProivder
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.screens.login.CommonLoginInteractor
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.LoginPasswordComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.services.BiometricCheckerService
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.core.takeNotEmpty
import java.util.Locale

internal class LoginPassInteractor : CommonLoginInteractor() {


    private val authStringProvider: AuthStringProivder by lazy {
        BaseApp.getApplication().assembly.getInstance(
            AuthStringProivder::class.java
        )
    }
    /**
     * Resolved at construction, unlike the lazy providers, so the company id stays fixed for the
     * life of this interactor.
     */
    private val companyId: Int = BaseApp.getApplication().assembly.getInstance(
        CompanyIdProvider::class.java
    ).get()

    private val biometricCheckerService: BiometricCheckerService by lazy {
        BaseApp.getApplication().assembly.getInstance(BiometricCheckerService::class.java)
    }

    fun loginPasswordRequest(
        login: String,
        password: String,
        emitListener: EmitListener<LoginRequestBean>
    ) {
        emitListener.runCoroutineWithEmitter {
            api.loginPassword(login, password, companyId)
        }
    }

    override fun getAuth(emitter: EmitListener<List<ComponentData>>) {
        emitter.runCoroutineWithEmitter {
            val componentList = mutableListOf<ComponentData>()

            // A null result makes every text below use its default string.
            val auth = configurationManager.getConfiguration().getAuthByType("login")

            componentList.add(
                createTitleComponent(
                    auth?.description?.takeNotEmpty()
                        ?: authStringProvider.getDefaultLoginPassDescription()
                )
            )

            componentList.add(ComponentData {
                +TypeStringComponent("login")
                +ButtonComponent(
                    auth?.buttonLabel?.takeNotEmpty() ?: authStringProvider.getDefaultLoginButton()
                )
                +DescriptionComponent(
                    auth?.placeholder?.takeNotEmpty()
                        ?: authStringProvider.getDefaultLoginPlaceholder()
                )

                // The password is pre-filled only when the save checkbox was ticked and a password
                // exists. savePassword is on when no password is stored and isRootEnabled() is
                // false, and otherwise follows the checkbox.
                val lastAccount = lastAccount
                // A null useBiometricAuth counts as off, so biometrics need both device support
                // and an explicit opt-in.
                val isBiometricSupported =
                    biometricCheckerService.isBiometricSupported() && lastAccount.useBiometricAuth == true

                +LoginPasswordComponent(
                    login = lastAccount.lastInputedLoginField ?: "",
                    password = if (lastAccount.isSavePasswordCheckBox && !lastAccount.password.isNullOrEmpty()) lastAccount.password
                        ?: "" else "",
                    savePassword = (lastAccount.password == null && !isRootEnabled()) || lastAccount.isSavePasswordCheckBox,
                    useBiometric = isBiometricSupported,
                    loginVariants = lastAccount.loginVariants
                )
                +ItemComponent(lastAccount)
            })


            componentList
        }
    }

    /**
     * @param savePass - true, когда нужно результат запроса запомнить false - во всех остальных случаях
     */
    fun saveAccount(
        id: Int,
        login: String?,
        password: String?,
        savePass: Boolean
    ) {


        // Candidate forms of the login: for "89001234567" the list becomes ["89001234567",
        // "79001234567"]. Only the first 8 is replaced. A null login leaves a single null entry,
        // which can match no variant.
        val alternativeLoginVariants = mutableListOf(login?.lowercase(Locale.getDefault()))

        login
            ?.takeIf { it.isNotEmpty() }
            ?.takeIf { it.first() == '8' }
            ?.let { alternativeLoginVariants.add(login.replaceFirst("8", "7")) }

        // The stored variants are lower-cased so they compare with the lower-cased login.
        val lastVariants = accountManager.lastAccount.loginVariants.map { it.lowercase() }

        // The biometric choice carries over only when the new login matches a variant of the last
        // account. For any other login, null is passed instead.
        val useBiometricAuth =
            if (lastVariants.any { it in alternativeLoginVariants })
                accountManager.lastAccount.useBiometricAuth else null



        accountManager.saveAccount(
            id = id,
            login = login,
            password = password,
            savePassword = savePass,
            useBiometric = useBiometricAuth
        )
    }
}
