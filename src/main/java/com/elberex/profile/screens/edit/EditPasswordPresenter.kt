/*
 * Runs a two-step password change: the first submit checks the current password, and the next one
 * sends the old and new passwords together. An empty oldPassword means the user is still on the
 * first step. Requests run on Dispatchers.IO inside coroutines launched on Main, with the progress
 * indicator shown before each request and hidden when it ends. Once the old password is known,
 * typing triggers live rule checks through PasswordChecker, and newPassword remembers the last
 * text checked. A successful update saves the credentials and goes back.
 */
package com.elberex.profile.screens.edit

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.PasswordRequestError
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.utils.StringUtils
import com.elberex.core.view.password_rules.PasswordChecker
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.profile.data.requests.PasswordUpdateResponse
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class EditPasswordPresenter : Presenter<ProfileAndroidRouter, EditPasswordAndroidView, EditPasswordInteractor, ScreenArguments>(),
    CoroutineScope {
    private val passwordChecker = BaseApp.getApplication().assembly.getInstance(PasswordChecker::class.java)
    private val tracker: AnalyticManager = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)

    /**
     * The latest live rule check; it is cancelled before a new one starts and on destroy.
     */
    private var passwordValidationJob: Job? = null

    private var oldPassword: String = ""
    /**
     * Last text sent for checking or update; onPasswordChanged clears it, so the next
     * validatePasswordWithDelay call checks the text again.
     */
    private var newPassword: String = ""



    override fun hided() {
        view.hideKeyboard()
    }

    override fun showed() {
        super.showed()
        newPassword = view.inputPassword
        // Returning to the screen in the second step with an empty field shows the default rules
        // again.
        if(newPassword.isBlank()&&oldPassword.isNotBlank())
                view.setPasswordRules(passwordChecker.rules)

    }

    // First submit checks the current password, the next one sends the new password.
    fun onDoneClick(password:String){
        view.hideKeyboard()
        // When offline, no request is made.
        if (interactor.isOnline()) {
            tracker.sendAction("profile_change_pass_btn")
            launch {
                try {
                    if (oldPassword.isNotEmpty()) {
                        newPassword = password
                        view.fadeInProgress()
                        handleUpdateResponse(withContext(Dispatchers.IO) { interactor.updatePassword(oldPassword, newPassword) }, password)
                    } else {
                        view.fadeInProgress()
                        // Set only after the request succeeds, so a failed check keeps the first step.
                        withContext(Dispatchers.IO) {
                            interactor.validatePassword(password)
                        }.let {
                            if (it.isError) {
                                view.showInputError()
                                oldPassword = ""
                            } else {
                                oldPassword = password
                                view.setInputNewPasswordFields()
                                view.setPasswordRules(passwordChecker.rules)
                            }
                        }
                    }
                } catch (t: Throwable) {
                    view.showNetworkError()
                } finally {
                    view.fadeOutProgress()
                }
            }
        } else {
            view.showNetworkError()
        }
    }

    private fun handleUpdateResponse(bean: BaseElberexBean<PasswordUpdateResponse, Any?>, password: String) {
        if (bean.isError) {
            val error = bean.error
            // Codes 2005 and 2006 only send an analytics event; 2004 also rebuilds the rules from
            // the error log, passing null when the log is not a PasswordRequestError.
            when {
                error.code == 2005 -> tracker.sendAction("profile_change_pass_equal_pass_toast")
                error.code == 2006 -> tracker.sendAction("profile_change_pass_equal_login_email")
            }
            if (error.code == 2004){
                val log = error.log
                view.setPasswordRules(passwordChecker.setRules(log as? PasswordRequestError))
            }
            // Every error shows a toast text chosen by code and stops here, so the screen stays
            // open.
            view.showToast(interactor.getStringByErrorCode(bean.error.code))
            return
        }
        // Credentials are saved only for a non-empty password.
        if (!StringUtils.isEmpty(password)) {
            interactor.saveAccountPassword(password)
            interactor.saveUserCredentials(bean.success)
        }
        view.showProfileChangedToast()
        router.back()
    }

    fun onPasswordChanged(password: CharSequence) {
         if (password.isNotBlank())
        view.enableSaveButton()
        else
         view.disableSaveButton()
        newPassword = ""

    }

    /**
     * Each access builds a Main context with a fresh Job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    fun validatePasswordWithDelay(password: String) {
        // The else binds to the inner if, so nothing happens before the first step passes; after
        // it, blank, offline or unchanged text shows the default rules.
        if (oldPassword.isNotBlank())
         if (password.isNotBlank() && interactor.isOnline() && newPassword != password) {
            newPassword = password
            // Cancelling drops an earlier check that has not finished, so only the newest text
            // updates the rules.
            passwordValidationJob?.cancel()
            passwordValidationJob = launch(coroutineContext) {
                view.setPasswordRules(passwordChecker.checkPasswordInProfile(password))
            }
        } else {
            view.setPasswordRules(passwordChecker.rules)
        }
    }


    override fun destroy() {
        super.destroy()
        passwordValidationJob?.cancel()
    }
}
