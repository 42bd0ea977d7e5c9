/*
 * Runs the password step of user verification. On creation it loads list rows built from the
 * current password rules. Each "update" click toggles the send button and rechecks the typed
 * value, writing the result into the rules row. Sending submits the stored password on the IO
 * dispatcher. Code 2004 redraws the rules row from the error log; success saves the password, logs
 * analytics and routes onward. The shared items list is searched by every rules or hide update.
 */
package com.elberex.authorization.screens.verification.password

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsHidedComponent
import com.elberex.core.data.PasswordRulesComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.api.PasswordRequestError
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.view.password_rules.PasswordChecker
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

open class PasswordPresenter : ListPresenter<AuthRouter, PasswordView, PasswordInteractor, PasswordArguments>(),
        OnComponentClickListener, CoroutineScope {

    private val verificationStorage =
            BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)
    private val errorHandler = BaseApp.getApplication().assembly.getInstance(ErrorHandler::class.java)
    private val passwordChecker =
            BaseApp.getApplication().assembly.getInstance(PasswordChecker::class.java)
    private val analyticService =
            BaseApp.getApplication().assembly.getInstance(AuthAnalyticService::class.java)

    /**
     * Coroutines launched here run on the main dispatcher, so view calls in them run on the UI
     * thread and blocking work must be wrapped, as the send request is.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun viewCreated() {
        super.viewCreated()
        launch {
            try {
                // Rows are built from the checker's current rules and the fromRegistration flag;
                // any failure prints the trace and leaves through back(), which restarts login.
                items = interactor.getDataForPassword(
                        passwordChecker.getRules(),
                        arguments.fromRegistration
                )
                items?.let {
                    view.setData(it)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                back()
            }
        }
        // Runs before the load body, since launch only dispatches that block to the main
        // dispatcher.
        setProgress()
    }

    override fun hided() {
        super.hided()
        // Cancels an in-flight rules check, then finds the row whose TypeStringComponent type is
        // "password", attaches IsHidedComponent to it and redraws it.
        passwordValidationJob?.cancel()
        items
                ?.firstOrNull {
                    ((it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "password")
                }
                ?.also {
                    it += IsHidedComponent
                    view.refreshComponent(it)
                }
    }

    /**
     * Null until the load in viewCreated succeeds; every lookup goes through ?., so hide and rules
     * updates before then do nothing.
     */
    private var items: List<ComponentData>? = null

    /**
     * Only toggles the button: " a " enables it, "   " disables it.
     */
    fun onPasswordChanged(password: CharSequence) {
        when {
            password.isNotBlank() -> view.enableSendBtn()
            else -> view.disableSendBtn()
        }
    }

    protected fun showError(code: Int) {
        view.showToast(errorHandler.getStringForErrorWithContext(code))
    }


    /**
     * Last non-blank value accepted for checking, and the value onSendBtnClick submits; clearing
     * the field does not reset it.
     */
    var password = ""
    private var passwordValidationJob: Job? = null

    /**
     * Cancels the previous check first, so only the newest input's result reaches the rules row.
     * Nothing happens offline or when the value equals the stored one, e.g. "abc" after "abc". A
     * blank value resets the row to the default rules and returns without being stored.
     */
    fun validatePasswordWithDelay(password: String) {
        passwordValidationJob?.cancel()
        if (interactor.isOnline() && this.password != password) {
            if (password.isBlank()) {
                items
                        ?.firstOrNull {
                            it.data[PasswordRulesComponent::class.java] as? PasswordRulesComponent != null
                        }
                        ?.also {
                            (it.data[PasswordRulesComponent::class.java] as? PasswordRulesComponent)?.let {
                                it.rules = passwordChecker.getRules()
                            }
                            (it.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.let {
                                view.refreshItem(it.position)
                            }
                        }
                return
            }
            this.password = password
            // The checker's result replaces the rules in the PasswordRulesComponent row, which is
            // redrawn by its adapter position.
            passwordValidationJob = launch(coroutineContext) {
                val res = passwordChecker.checkPasswordInProfile(password)
                items
                        ?.firstOrNull {
                            it.data[PasswordRulesComponent::class.java] as? PasswordRulesComponent != null
                        }
                        ?.also {
                            (it.data[PasswordRulesComponent::class.java] as? PasswordRulesComponent)?.let {
                                it.rules = res
                            }
                            (it.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.let {
                                view.refreshItem(it.position)
                            }
                        }
            }
        }
    }

    /**
     * Also used when the initial load fails, so both paths route through goBackAndStartLogin.
     */
    override fun back() {
        router.goBackAndStartLogin()
    }


    private fun setProgress() {
        view.setProgress(arguments.currentProgress, arguments.maxProgress)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun showError(code: Int, source: Any?, type: Int) {
        view.showToast(errorHandler.getStringForErrorWithContext(code))
    }

    /**
     * Offline, only the network error shows. Online, the request runs under a progress overlay
     * that the finally block removes, and any thrown error shows the network error.
     */
    fun onSendBtnClick() {
        view.hideKeyboard()
        if (interactor.isOnline()) {
            launch {
                try {
                    view.fadeInProgress()
                    val response = withContext(Dispatchers.IO) {
                        interactor.setPasswordRequest(password)
                    }
                    // Code 2004 also redraws the rules row before the toast; other codes only
                    // toast.
                    if (response.isError()) {
                        // the error log carries the password rules the server rejected
                        if (response.error.code == 2004) {
                            items
                                    ?.firstOrNull {
                                        it.data[PasswordRulesComponent::class.java] as? PasswordRulesComponent != null
                                    }
                                    ?.also {
                                        (it.data[PasswordRulesComponent::class.java] as? PasswordRulesComponent)?.let {
                                            it.rules = passwordChecker.setRules(response.error.log as? PasswordRequestError)
                                        }
                                        (it.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.let {
                                            view.refreshItem(it.position)
                                        }
                                    }
                        }
                        showError(response.error.code)
                    } else {
                        // A blank password is not saved, but the flow still advances.
                        if (password.isNotBlank()) {
                            interactor.saveAccountPassword(password)
                        }
                        analyticService.sendVerificationPasswordEvent()
                        // Drops the "password" entry from verification storage before routing on
                        // with maxProgress.
                        verificationStorage.removeScreen("password")
                        router.goToSplashOrVerification(arguments.maxProgress)
                    }
                } catch (e: Throwable) {
                    view.showNetworkError()
                } finally {
                    view.fadeOutProgress()
                }
            }
        } else {
            view.showNetworkError()
        }
    }

    /**
     * Only "update" is handled; a missing UserInputComponent counts as empty input, which disables
     * sending and resets the rules row.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        when (argument) {
            "update" -> {
                val password =
                        (item.data[UserInputComponent::class.java] as? UserInputComponent)?.input
                                ?: ""
                onPasswordChanged(password)
                validatePasswordWithDelay(password)
            }
        }
    }

    override fun destroy() {
        super.destroy()
        // Cancels a pending rules check on teardown.
        passwordValidationJob?.cancel()
    }
}
