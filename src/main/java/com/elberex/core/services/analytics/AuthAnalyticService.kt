/*
 * Gives the sign-in, domain, biometric, password recovery, registration and language screens one
 * method per action. Each method sends a fixed action name through AnalyticManager, which passes
 * it to every tracker in list order. The splash loading time is not an action: it goes to
 * PerformanceManager as one metric, and both timing calls pass the same LOADING_METRIC instance.
 */
package com.elberex.core.services.analytics

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Actions of sign-in, registration, verification and the splash load time.
 */
@Singleton
class AuthAnalyticService @Inject constructor(
    private val tracker: AnalyticManager,
    private val performanceManager: PerformanceManager
) {

    /**
     * Like each send method here, passes only its constant as the action name and no attributes.
     */
    fun sendAuthSuccessEvent() = tracker.sendAction(AUTH_SUCCESS)

    fun sendBiometricSetupCompleteEvent() = tracker.sendAction(BIOMETRIC_SETUP_COMPLETE)

    fun sendBiometricSkipEvent() = tracker.sendAction(BIOMETRIC_SKIP)

    fun sendCancelDeleteDomainEvent() = tracker.sendAction(CANCEL_DELETE_DOMAIN)

    fun sendClickOnDomainEvent() = tracker.sendAction(CLICK_ON_DOMAIN)

    fun sendCorrectDomainEvent() = tracker.sendAction(CORRECT_DOMAIN)

    fun sendDeleteDomainEvent() = tracker.sendAction(DELETE_DOMAIN)

    fun sendEmailValidationSkipEvent() = tracker.sendAction(EMAIL_VALIDATION_SKIP)

    fun sendHowToSigninEvent() = tracker.sendAction(HOW_TO_SIGNIN)

    fun sendIncorrectDomainEvent() = tracker.sendAction(INCORRECT_DOMAIN)

    /**
     * Logout is reported here only as an action; this class clears no stored tokens.
     */
    fun sendLogoutEvent() = tracker.sendAction(LOGOUT)

    fun sendPhoneValidationSkipEvent() = tracker.sendAction(PHONE_VALIDATION_SKIP)

    fun sendRecoverPassByEmailEvent() = tracker.sendAction(RECOVER_PASS_BY_EMAIL)

    fun sendRecoverPassByPhoneEvent() = tracker.sendAction(RECOVER_PASS_BY_PHONE)

    fun sendRegisterLoginSuccessEvent() = tracker.sendAction(REGISTER_LOGIN_SUCCESS)

    fun sendRegisterSuccessEvent() = tracker.sendAction(REGISTER_SUCCESS)

    fun sendVerificationPasswordEvent() = tracker.sendAction(VERIFICATION_PASSWORD)

    fun sendSettingsChangeLanguageInterfaceEvent() = tracker.sendAction(SETTINGS_CHANGE_LANGUAGE_INTERFACE)

    /**
     * Times the splash content load; the two calls frame one measurement.
     */
    fun startLoadingPerformanceEvent() =
        performanceManager.startEvent(LOADING_METRIC)

    /**
     * Passes the same LOADING_METRIC instance as the start call, so both name splash_loading with
     * the content-load operation.
     */
    fun stopLoadingPerformanceEvent() =
        performanceManager.stopEvent(LOADING_METRIC)

    companion object {
        // Created once for the class and kept private; only the two timing methods use it.
        private val LOADING_METRIC =
            Metric("splash_loading", PerformanceConstants.OPERATION_LOAD_CONTENT)
        // Public action names, as trackers receive them; renaming one changes the reported action
        // for this class and for any other code that uses the constant.
        const val AUTH_SUCCESS = "auth_success"
        const val BIOMETRIC_SETUP_COMPLETE = "biometric_setup_complete"
        const val BIOMETRIC_SKIP = "biometric_skip"
        const val CANCEL_DELETE_DOMAIN = "cancel_delete_domain"
        const val CLICK_ON_DOMAIN = "click_on_domain"
        const val CORRECT_DOMAIN = "correct_domain"
        const val DELETE_DOMAIN = "delete_domain"
        const val EMAIL_VALIDATION_SKIP = "email_validation_skip"
        const val HOW_TO_SIGNIN = "how_to_signin"
        const val INCORRECT_DOMAIN = "incorrect_domain"
        const val LOGOUT = "logout"
        const val PHONE_VALIDATION_SKIP = "phone_validation_skip"
        const val RECOVER_PASS_BY_EMAIL = "recover_pass_by_email"
        const val RECOVER_PASS_BY_PHONE = "recover_pass_by_phone"
        const val REGISTER_LOGIN_SUCCESS = "register_login_success"
        const val REGISTER_SUCCESS = "register_success"
        const val VERIFICATION_PASSWORD = "verification_password"
        const val SETTINGS_CHANGE_LANGUAGE_INTERFACE = "settings_change_language_interface"
    }
}
