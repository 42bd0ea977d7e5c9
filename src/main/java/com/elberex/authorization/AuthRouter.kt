/*
 * Routes the authorization flow on top of a shared Router: splash at start, the login screen
 * chosen from configuration, restore, OAuth, SMS login and the verification steps that follow a
 * login. Login screens are tagged with the LOGIN mark so later calls can go back to them. After
 * login, goToSplashOrVerification reads UserVerificationStorage to pick the biometric screen, the
 * next pending verification screen or a return to splash. Verification screens are pushed when a
 * login screen is current and replace the current screen otherwise, so later steps take the
 * earlier step's place.
 */
package com.elberex.authorization

import com.elberex.authorization.beans.FormSectionDto
import com.elberex.authorization.screens.auth2_screen.OAuth2Arguments
import com.elberex.authorization.screens.auth2_screen.OAuth2WrapperScreen
import com.elberex.authorization.screens.biometric.BiometricScreen
import com.elberex.authorization.screens.edit_password.EditPasswordAndroidScreen
import com.elberex.authorization.screens.edit_password.EditPasswordArguments
import com.elberex.authorization.screens.info_united_url.InfoUnitedUrlScreen
import com.elberex.authorization.screens.license.LicenseAndroidScreen
import com.elberex.authorization.screens.login.login_oauth.LoginOAuthScreen
import com.elberex.authorization.screens.login.login_pass.LoginPassScreen
import com.elberex.authorization.screens.login.login_pass.LoginScreenArguments
import com.elberex.authorization.screens.login.login_sms.phone_screen.PhoneLoginScreen
import com.elberex.authorization.screens.login.login_sms.sms_screen.SmsLoginArguments
import com.elberex.authorization.screens.login.login_sms.sms_screen.SmsLoginScreen
import com.elberex.authorization.screens.login.multiple_login.MultipleLoginScreen
import com.elberex.authorization.screens.login_help.LoginHelpArguments
import com.elberex.authorization.screens.login_help.LoginHelpScreen
import com.elberex.authorization.screens.login_lock.LoginLockArguments
import com.elberex.authorization.screens.login_lock.LoginLockScreen
import com.elberex.authorization.screens.registration_screen.RegistrationScreen
import com.elberex.authorization.screens.restore.input_code.InputCodeArguments
import com.elberex.authorization.screens.restore.input_code.InputCodeScreen
import com.elberex.authorization.screens.restore.restore_password.RestorePasswordScreen
import com.elberex.authorization.screens.splash.SplashAndroidScreen
import com.elberex.authorization.screens.splash.SplashArguments
import com.elberex.authorization.screens.united_url_login.UnitedUrlLoginScreen
import com.elberex.authorization.screens.verification.code.CodeArguments
import com.elberex.authorization.screens.verification.code.CodeScreen
import com.elberex.authorization.screens.verification.email_or_phone.EmailOrPhoneArguments
import com.elberex.authorization.screens.verification.email_or_phone.EmailOrPhoneScreen
import com.elberex.authorization.screens.verification.form.FormScreen
import com.elberex.authorization.screens.verification.form.FormsArguments
import com.elberex.authorization.screens.verification.form.form_dropdown.FormDropDownArguments
import com.elberex.authorization.screens.verification.form.form_dropdown.FormDropDownScreen
import com.elberex.authorization.screens.verification.info.InfoArguments
import com.elberex.authorization.screens.verification.info.InfoScreen
import com.elberex.authorization.screens.verification.info.group.GroupDropDownComponentScreen
import com.elberex.authorization.screens.verification.password.PasswordArguments
import com.elberex.authorization.screens.verification.password.PasswordScreen
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.stringUrl
import com.elberex.core.providers.VerificationFieldsOrderProvider
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.select_screen.SelectComponentArguments
import com.elberex.core.services.BiometricCheckerService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.router.Router
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.Screen

abstract class AuthRouter(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {
    /**
     * Resolved from the application assembly on first use, which is the first startLogin call; it
     * supplies the single auth type that decides which login screen opens.
     */
    private val configurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(
            ConfigurationManager::class.java
        )
    }

    override fun start(deeplink: Deeplink?) {
        // The splash screen gets the deeplink's URL as a string, or null when there is no deeplink
        // or it has no URL.
        addScreenToBuffer { setRoot(SplashAndroidScreen::class.java, SplashArguments(deeplink?.url?.stringUrl)) }
    }

    abstract fun startMainModule()

    fun startLoginScreen(byBiometricLogin: String? = null) {
        forward(LoginPassScreen::class.java, LoginScreenArguments(byBiometricLogin))
        // The mark is put on the screen just forwarded to, so goBackAndStartLogin can later return
        // to it.
        addMarkToCurrentScreen(LOGIN)
    }

    fun startOauthListScreen() {
        forward(LoginOAuthScreen::class.java)
        addMarkToCurrentScreen(LOGIN)
    }

    fun startUnitedAndLoginScreen() {
        // Both steps go into the command buffer first and run together on executeCommandBuffer, so
        // the united-URL screen becomes root before the login screen is opened on top of it.
        addScreenToBuffer {
            setRoot(
                UnitedUrlLoginScreen::class.java
            )
        }
        addScreenToBuffer {
            // Passing true lets forwardOrReplaceFirst replace instead of forward, but only in
            // builds that are not united.
            startLogin(
                true
            )
        }
        executeCommandBuffer(false)
    }

    fun startUnitedUrlLoginScreen() {
        setRoot(UnitedUrlLoginScreen::class.java)
    }

    fun startInfoUnitedUrlScreen() {
        forward(InfoUnitedUrlScreen::class.java)
    }

    fun startOAuth2Screen(id: Int, uri: String, redirectUri: String, type: String, name: String) {
        val arguments = OAuth2Arguments(id, uri, redirectUri, type, name)
        forward(OAuth2WrapperScreen::class.java, arguments)
    }

    fun startRegistrationScreen() {
        forward(RegistrationScreen::class.java)
    }

    fun startLicenseScreen() {
        forward(LicenseAndroidScreen::class.java)
    }

    fun startRestoreScreen() {
        forward(RestorePasswordScreen::class.java)
    }

    private fun startBiometricScreen() {
        forward(BiometricScreen::class.java)
    }

    fun startInputCodeScreen(input: String, time: Long) {
        forward(InputCodeScreen::class.java, InputCodeArguments(input, time))
    }

    fun startEditPasswordScreen(type: String, input: String, code: String) {
        // The arguments take code before input, which is the reverse of this method's parameter
        // order.
        replace(EditPasswordAndroidScreen::class.java, EditPasswordArguments(type, code, input))
    }

    private fun startInfoScreen(currentProgress: Int, maxProgress: Int) {
        // Pushed on top of a login screen so the login screen stays in place; from any other
        // screen, such as a previous verification step, the current screen is replaced.
        if (isLoginScreen()) forward(
                InfoScreen::class.java,
                InfoArguments(currentProgress, maxProgress)
            )
        else replace(
            InfoScreen::class.java,
            InfoArguments(currentProgress, maxProgress)
        )
    }

    fun startLoginHelpScreen(showRestorePassword: Boolean = false) {
        forward(LoginHelpScreen::class.java, LoginHelpArguments(showRestorePassword))
    }

    private fun startPasswordScreen(
        currentProgress: Int,
        maxProgress: Int,
        fromRegistrationScreen: Boolean
    ) {
        if (isLoginScreen()) forward(
                PasswordScreen::class.java,
                PasswordArguments(currentProgress, maxProgress, fromRegistrationScreen)
            )
        else replace(
            PasswordScreen::class.java,
            PasswordArguments(currentProgress, maxProgress, fromRegistrationScreen)
        )
    }

    /**
     * Picks the login screen from the configured single auth type: "login" gives login and
     * password, "integration" gives the OAuth list, "sms" gives phone entry, and any other value
     * gives the screen that offers several methods.
     */
    fun startLogin(firstRun: Boolean = false) {
        when (configurationManager.configuration.getSingleAuthType()) {
            "login" -> forwardOrReplaceFirst(LoginPassScreen::class.java, firstRun)
            "integration" -> forwardOrReplaceFirst(LoginOAuthScreen::class.java, firstRun)
            "sms" -> forwardOrReplaceFirst(PhoneLoginScreen::class.java, firstRun)
            else -> forwardOrReplaceFirst(MultipleLoginScreen::class.java, firstRun)
        }
    }

    fun startPhoneLoginScreen() {
        forward(PhoneLoginScreen::class.java)
    }

    fun startSmsLoginInputScreen(phone: String, resendTime: Int, newCode: Boolean) {
        forward(
            SmsLoginScreen::class.java, SmsLoginArguments(phone, resendTime, newCode)
        )
    }

    private fun forwardOrReplaceFirst(
        classType: Class<out Screen<*, *, *, *, *>>,
        firstRun: Boolean
    ) {
        // Replaces the current screen only on a first run in a build that is not united; every
        // other case forwards, and the new screen is marked as the login screen either way.
        if (!BaseApp.getApplication().assembly.getNamedInstance(
                Boolean::class.java,
                IsUnitedBuild::class.java
            ) && firstRun)
            replace(classType)
        else
            forward(classType)
        addMarkToCurrentScreen(LOGIN)
    }

    fun startCodeScreen(
        type: String,
        inputedValue: String,
        currentProgress: Int,
        maxProgress: Int
    ) {
        forward(
            CodeScreen::class.java,
            CodeArguments(type, inputedValue, currentProgress, maxProgress)
        )
    }

    private fun startPhoneScreen(currentProgress: Int, maxProgress: Int) {
        if (isLoginScreen()) forward(
                EmailOrPhoneScreen::class.java,
                EmailOrPhoneArguments(currentProgress, maxProgress, "phone")
            )
        else replace(
            EmailOrPhoneScreen::class.java,
            EmailOrPhoneArguments(currentProgress, maxProgress, "phone")
        )
    }

    private fun startEmailScreen(currentProgress: Int, maxProgress: Int) {
        if (isLoginScreen()) forward(
                EmailOrPhoneScreen::class.java,
                EmailOrPhoneArguments(currentProgress, maxProgress, "email")
            )
        else replace(
            EmailOrPhoneScreen::class.java,
            EmailOrPhoneArguments(currentProgress, maxProgress, "email")
        )
    }

    fun goToSplashOrVerification(maxProgress: Int) {
        val verificationStorage =
            BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)
        val biometricCheckerService =
            BaseApp.getApplication().assembly.getInstance(
                BiometricCheckerService::class.java
            )
        val verificationFieldsOrderProvider =
            BaseApp.getApplication().assembly.getInstance(
                VerificationFieldsOrderProvider::class.java
            )
        // Progress index of the step about to open, counting the steps already done; with
        // maxProgress 4 and all 4 screens still pending this is 4 - 4 + 1 = 1, and with 2 pending
        // it is 3.
        val currentScreen = maxProgress - verificationStorage.getScreens().size + 1
        // After a normal login the biometric screen takes priority over verification; after
        // registration the verification screens come first and biometrics only once none are left.
        if (!verificationStorage.fromRegistrationScreen) {
            // The biometric screen is shown only when the service wants it, the device supports it
            // and the user is not already coming back from it.
            if (biometricCheckerService.isShowBiometricScreen() && biometricCheckerService.isBiometricSupported() && !verificationStorage.fromBiometricScreen) startBiometricScreen()
            else {
                // The flag is cleared so a later pass through this method can offer the biometric
                // screen again.
                verificationStorage.fromBiometricScreen = false
                if (!startVerificationScreens(
                        verificationStorage,
                        verificationFieldsOrderProvider,
                        currentScreen,
                        maxProgress
                    )
                ) setRoot(SplashAndroidScreen::class.java, SplashArguments(null, true))
            }
        } else {
            if (!startVerificationScreens(
                    verificationStorage,
                    verificationFieldsOrderProvider,
                    currentScreen,
                    maxProgress
                )
            ) {
                if (biometricCheckerService.isShowBiometricScreen() && biometricCheckerService.isBiometricSupported() && !verificationStorage.fromBiometricScreen)
                    startBiometricScreen()
                else {
                    verificationStorage.fromBiometricScreen = false
                    setRoot(SplashAndroidScreen::class.java, SplashArguments(null, true))
                }
            }
        }
    }

    private fun startVerificationScreens(
        verificationStorage: UserVerificationStorage,
        verificationFieldsOrderProvider: VerificationFieldsOrderProvider,
        currentScreen: Int,
        maxProgress: Int
    ): Boolean {
        // Checks pending screens in a fixed priority order (info, then phone or email, then form,
        // then password) and starts the first match, returning true only when a screen was
        // started.
        return when {
            verificationStorage.containsScreen("info") -> {
                startInfoScreen(currentScreen, maxProgress);true
            }
            verificationStorage.containsScreen("phone") || verificationStorage.containsScreen(
                "email"
            ) -> {
                // The fields order provider decides whether phone or email is asked first when
                // both are pending; entries other than those two are skipped.
                for (contact in verificationFieldsOrderProvider.get()) {
                    if (contact == "phone") {
                        if (verificationStorage.containsScreen("phone")) {
                            startPhoneScreen(
                                currentScreen,
                                maxProgress
                            )
                            return true
                        }
                    } else if (contact == "email") {
                        if (verificationStorage.containsScreen("email")) {
                            startEmailScreen(
                                currentScreen,
                                maxProgress
                            )
                            return true
                        }
                    }
                }
                // This branch returns false when the provider lists no pending contact type, and
                // in that case form and password are not checked in the same call.
                false
            }
            verificationStorage.containsScreen("form") -> {
                startFormScreen(currentScreen, maxProgress);true
            }
            verificationStorage.containsScreen("password") -> {
                startPasswordScreen(
                    currentScreen,
                    maxProgress,
                    verificationStorage.fromRegistrationScreen
                );true
            }
            else -> false
        }
    }

    private fun startFormScreen(currentProgress: Int, maxProgress: Int) {
        if (isLoginScreen())
            forward(
                FormScreen::class.java,
                FormsArguments(ArrayList(), 0, currentProgress, maxProgress)
            )
        else
            replace(
                FormScreen::class.java,
                FormsArguments(ArrayList(), 0, currentProgress, maxProgress)
            )
    }

    fun nextFormScreen(
        sections: List<FormSectionDto>,
        page: Int,
        currentProgress: Int,
        maxProgress: Int
    ) {
        replace(
            FormScreen::class.java,
            FormsArguments(ArrayList(sections), page, currentProgress, maxProgress)
        )
    }

    fun goBackAndStartLogin(args: ResultScreenArguments? = null) {
        // Without a result this just returns to the screen marked LOGIN; with one, the result is
        // delivered to that screen as well.
        if (args == null) {
            back(LOGIN)
        } else {
            backWithResult(LOGIN, args)
        }
    }

    fun startFormDropDownSelectScreen(id: Int, title: String) {
        forward(
            FormDropDownScreen::class.java, FormDropDownArguments(id, title)
        )
    }

    fun startInfoGroupScreen(title: String, id: Int, parentId: Int) {
        forward(
            GroupDropDownComponentScreen::class.java,
            SelectComponentArguments(title, id, parentId)
        )
    }

    fun startLoginLockScreen(seconds: Int) {
        forward(LoginLockScreen::class.java, LoginLockArguments(seconds))
    }

    private fun isLoginScreen(): Boolean {
        // Only these three screen types count as login screens here, so the verification step
        // methods forward from them and replace from anything else.
        return currentScreen is LoginPassScreen
                || currentScreen is SmsLoginScreen
                || currentScreen is LoginOAuthScreen
    }

    fun isFirstScreen(screen: Screen<*, *, *, *, *>): Boolean {
        // Compares the router's root with the given screen using equals, so it is true only for
        // the screen at the bottom of the stack.
        return router.root == screen
    }

    companion object {
        /**
         * Mark name shared by addMarkToCurrentScreen and back so that returning to login finds the
         * screen tagged when a login screen was opened.
         */
        private const val LOGIN = "router_screen_login"
        private const val ROOT = "router_screen_root"
    }
}
