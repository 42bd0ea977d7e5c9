/*
 * Drives a password-reset screen: it enables saving only for non-empty input, shows password
 * rules, re-checks them as the user types, and submits the new password through the interactor on
 * the IO dispatcher. The reset type, input and code all come from the screen arguments. Both
 * saving and validation write the shared password field, and showed loads the default rules only
 * while that field is empty.
 */
package com.elberex.authorization.screens.edit_password

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.screens.login.login_pass.LoginChangedResultArguments
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.PasswordRequestError
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.utils.StringUtils
import com.elberex.core.view.password_rules.PasswordChecker
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class EditPasswordPresenter @Inject constructor(
        private val errorHandler: ErrorHandler) : Presenter<AuthRouter, EditPasswordAndroidView, EditPasswordInteractor, EditPasswordArguments>(), CoroutineScope {

    /**
     * Holds the latest rules check so that a newer keystroke, or destroy, can cancel it.
     */
    private var passwordValidationJob: Job? = null
    private val passwordChecker = BaseApp.getApplication().getAssembly().getInstance(PasswordChecker::class.java)
    private val rateAppService = BaseApp.getApplication().getAssembly().getInstance(RateAppService::class.java)
    private var password = ""

    fun onInputValidatePassword(pass: String) {
        if (StringUtils.isEmpty(pass)) {
            view.disableSaveButton()
        } else {
            view.enableSaveButton()
        }
    }

    /**
     * Once a password has been saved or validated, returning to the screen keeps the rules
     * computed for the typed text instead of the defaults.
     */
    override fun showed() {
        super.showed()
        if (password.isEmpty()) {
            val passwordRules = passwordChecker.rules
            view.setPasswordRules(passwordRules)
        }
    }

    fun onSaveClick(pass: String) {
        password = pass
        launch {
            try {
                view.fadeInProgress()
                // The request runs off the main thread while the view calls around it stay on
                // Main; the result is cast to an Int-keyed bean.
                val baseElberexBean: BaseElberexBean<Int, Any> = withContext(Dispatchers.IO) {
                    interactor.saveRecoveryPassword(arguments.type, arguments.input, arguments.code, pass)
                } as BaseElberexBean<Int, Any>
                if (baseElberexBean.isError()) {
                    val error = baseElberexBean.error
                    showError(error.code)
                    // For code 2004 the error log, when it is a PasswordRequestError, becomes the
                    // new rule list; any other log type reaches setRules as null.
                    if (error.code == 2004) {
                        view.setPasswordRules(passwordChecker.setRules(error.log as? PasswordRequestError))
                    }
                } else {
                    rateAppService.onNegativeEvent()
                    interactor.clearPassword()
                    view.showAlertSuccess()
                }
            } catch (ex: Exception) {
                showError(50001)
            } finally {
                view.fadeOutProgress()
            }
        }
    }

    protected fun showError(code: Int) {
        val message = errorHandler.getStringForErrorWithContext(code)
        view.showToast(message)
    }

    /**
     * Each read builds a new Job, so launched coroutines share no parent and are cancelled only
     * one by one.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    fun validatePasswordWithDelay(password: String) {
        // Typing "abc" twice triggers one check, while an empty string or offline state triggers
        // none and leaves the old rules shown.
        if (password.isNotEmpty() && interactor.isOnline() && password != this.password) {
            this.password = password
            passwordValidationJob?.cancel()
            passwordValidationJob = launch(coroutineContext) {
                val rules = passwordChecker.checkRestore(arguments.type, arguments.input, arguments.code, password)
                view.setPasswordRules(rules)
            }
        }
    }

    override fun destroy() {
        super.destroy()
        passwordValidationJob?.cancel()
    }

    fun onGoToAuthClick() {
        router.goBackAndStartLogin(LoginChangedResultArguments())
    }
}
