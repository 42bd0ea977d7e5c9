/*
 * Handles the offer to enable biometric sign-in. Showing the screen marks in verification storage
 * that the flow came from here. Continue asks the view for a biometric check. Cancel stores a
 * refusal, logs a skip and routes onward, while back stores a refusal before the usual back step,
 * with no event.
 */
package com.elberex.authorization.screens.biometric

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter

class BiometricPresenter : Presenter<AuthRouter, BiometricView, BiometricInteractor, ScreenArguments>() {

    private val verificationStorage: UserVerificationStorage = BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)
    private val analyticService: AuthAnalyticService = BaseApp.getApplication().assembly.getInstance(AuthAnalyticService::class.java)

    override fun showed() {
        super.showed()
        verificationStorage.setFromBiometricScreen(true)
    }

    fun onContinueClick() {
        view.requestBiometric { availability ->
            if (availability) {
                interactor.setUserAccountBiometricUsage(true)
                analyticService.sendBiometricSetupCompleteEvent()
                // The number of screens in verification storage decides between splash and
                // verification.
                router.goToSplashOrVerification(verificationStorage.getScreens().size)
            }
        }
    }

    fun onCancelClick() {
        interactor.setUserAccountBiometricUsage(false)
        analyticService.sendBiometricSkipEvent()
        router.goToSplashOrVerification(verificationStorage.getScreens().size)
    }

    override fun back() {
        interactor.setUserAccountBiometricUsage(false)
        super.back()
    }
}
