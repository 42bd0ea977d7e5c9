/*
 * Drives the registration screen. It enables the button only for non-empty input and sends the
 * login through the interactor off the main thread. It then turns the response into saved session
 * state, analytics events and navigation. The request and the account save run on Dispatchers.IO,
 * while view and router calls run on Dispatchers.Main. Failures end in a toast built by the error
 * handler, or in the view's settings error.
 */
package com.elberex.authorization.screens.registration_screen

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.LoginBean
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.utils.StringUtils
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RegistrationPresenter :
    Presenter<AuthRouter, RegistrationView, RegistrationInteractor, ScreenArguments>(),
    CoroutineScope {

    private val errorHandler: ErrorHandler = BaseApp.getApplication().getAssembly().getInstance(ErrorHandler::class.java)
    private val appStore: KeyValueStore = BaseApp.getApplication().getAssembly().getInstance(KeyValueStore::class.java)
    private val verificationStorage: UserVerificationStorage = BaseApp.getApplication().getAssembly().getInstance(UserVerificationStorage::class.java)
    private val analyticService = BaseApp.getApplication().getAssembly().getInstance(AuthAnalyticService::class.java)
    /**
     * launch uses the Main dispatcher, so the view and router calls made after each withContext
     * block are already back on the main thread.
     */
    override val coroutineContext: CoroutineContext get() = (Dispatchers.Main + SupervisorJob())

    /**
     * StringUtils.isEmpty accepts null, so both null and "" disable the button, while "a" enables
     * it.
     */
    fun checkLoginButton(login: String?) {
        when {
            StringUtils.isEmpty(login) -> view.setButtonDisabled()
            else -> view.setButtonEnabled()
        }
    }

    /**
     * Checks the input again even when the button state is stale, so an empty login never reaches
     * the network.
     */
    fun onButtonClick(login: String) {
        if (login.isEmpty()) {
            // Invalid registration parameters
            showError(50014)
            return
        }
        processRequest(login)
    }

    /**
     * Shows progress and clears the tokens synchronously, before the coroutine starts.
     */
    private fun processRequest(login: String) {
        view.fadeInProgress()
        interactor.clearTokens()

        launch {
            try {
                // Any exception thrown from here to the end of the block, including a failed cast
                // or a !! on null, falls to the catch.
                val data: LoginRequestBean = withContext(Dispatchers.IO) {
                    interactor.registrationRequest(login)
                }
                // Records the analytics event and saves the account only when the response is not
                // an error; it takes the id from the cast success profile.
                withContext(Dispatchers.IO) {
                    if (!data.isError() && !StringUtils.isEmpty(login)) {
                        analyticService.sendRegisterSuccessEvent()
                        interactor.clearTokens()
                        interactor.saveAccount((data.success as LoginBean).profile.id, login, "", true)
                    }
                }

                // Progress is hidden before the branching, so no outcome below leaves it visible.
                view.fadeOutProgress()

                // Branches are tried in order: success first, then an error whose code is not -1
                // as a toast, and finally code -1 as the settings error.
                when {
                    data.success != null -> {
                        val login = (data.success as LoginBean).profile

                        if (login == null) {
                            showError(data.error.code)
                            return@launch
                        } else if (appStore.getInt("SP_PREVIOUS_ID", -1) != login.id) {
                            BaseApp.getApplication().getAppEventBus().fireEventOnUiThread(CoreEvents.DataDrop())
                        }

                        interactor.saveLoginBean(data.success as LoginBean)
                        // needToVerify must be non-null here; if it is null, the !! throws and the
                        // catch shows the generic error.
                        verificationStorage.set(login.needToVerify!!.userFields)
                        verificationStorage.setGroupsIdsForVerification(login.needToVerify.groups)
                        analyticService.sendRegisterLoginSuccessEvent()

                        // Set before either navigation, so the licence screen path and the splash
                        // or verification path both see it.
                        verificationStorage.setFromRegistrationScreen(true)
                        // A value of 1 goes to the licence screen and skips the splash and
                        // verification routing.
                        if ((data.success as LoginBean).profile.needToAcceptLicense == 1) {
                            router.startLicenseScreen()
                            return@launch
                        }

                        // Hands the router the number of screens held in verification storage.
                        router.goToSplashOrVerification(verificationStorage.getScreens().size)
                    }
                    data.isError() && data.error.code != -1 -> {
                        showError(data.error.code)
                    }
                    data.error.code == -1 -> {
                        view.showSettingsError()
                    }
                }
            } catch (e: Exception) {
                // Progress is hidden again here, because the earlier fadeOutProgress may not have
                // run before the exception.
                e.printStackTrace()
                view.fadeOutProgress()
                // Unknown registration error
                showError(50001)
            }
        }
    }

    /**
     * Turns the code into a message through the error handler and shows it as a toast.
     */
    private fun showError(code: Int) {
        val error = errorHandler.getStringForErrorWithContext(code)
        view.showToast(error)
    }
}
