/*
 * Drives the password-restore screen. It decides from configuration whether only an email is
 * accepted, classifies the entered text as email or phone, and requests a restore code off the
 * main thread. On success it opens the code-entry screen with a resend deadline. The input text
 * survives hide and show through the resource manager: hided saves it and showed puts it back into
 * the view. The type field carries the classification from onSendClick into the request, the
 * analytics choice and the navigation.
 */
package com.elberex.authorization.screens.restore.restore_password

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.beans.VerifyBean
import com.elberex.authorization.screens.restore.RestorePasswordInteractor
import com.elberex.authorization.services.restore.RestoreResourceManager
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.utils.StringUtils
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter

import javax.inject.Inject

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.CoroutineContext

class RestorePasswordPresenter @Inject constructor(
    private val errorHandler: ErrorHandler,
    private val timeHandler: TimeHandler,
    private val resourceManager: RestoreResourceManager
) : Presenter<AuthRouter, RestorePasswordView, RestorePasswordInteractor, ScreenArguments>(), CoroutineScope {

    /**
     * The screen's context, kept for its life; destroy cancels the request launched in it.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    /**
     * Holds "", "email" or "phone". onSendClick sets it and each showed clears it, and an empty
     * value stops any request from being launched.
     */
    var type: String = ""
    private var isOnlyEmail = false
    private var storedInput: String = ""
    private val configurationManager = BaseApp.getApplication().assembly.getInstance<ConfigurationManager>(ConfigurationManager::class.java)
    private val analyticService = BaseApp.getApplication().assembly.getInstance<AuthAnalyticService>(AuthAnalyticService::class.java)

    override fun viewCreated() {
        super.viewCreated()
        // A missing credentialsSettings or phone makes the left side null, which is not equal to
        // 0. So email-only mode is set only when phone isUsed is exactly 0.
        isOnlyEmail = configurationManager.configuration.credentialsSettings?.phone?.isUsed == 0
        view.setRecoveryPasswordFields(isOnlyEmail)
    }

    override fun showed() {
        storedInput = resourceManager.getStoredInput() ?: ""
        view.setInputText(storedInput)
        type = ""
    }

    override fun hided() {
        resourceManager.saveStoredInput(view.getInputText())

        super.hided()
    }

    fun onSendClick(input: String) {
        // Email is tested first. Text like "123456789" becomes phone only when phone login is
        // allowed; otherwise it falls to the error branch.
        when {
            isEmail(input) -> type = "email"
            isPhone(input) && !isOnlyEmail -> type = "phone"
            else -> {
                type = ""
                showError(1007)
            }
        }

        // The keyboard is hidden for valid and invalid input alike.
        view.hideKeyboard()

        if (type.isNotEmpty()) {
            launch {
                try {
                    view.fadeInProgress()

                    // The request runs on the IO dispatcher while the surrounding coroutine stays
                    // on Main, so the view calls before and after it run on the UI thread.
                    val bean = withContext(Dispatchers.IO) {
                        interactor.getRestoreCode(type, input)
                    }

                    if (bean.isError) showError(bean.error.code)
                    else {
                        onSendResponse(bean)
                        // The analytics event is sent only after onSendResponse has already asked
                        // the router to open the next screen.
                        when (type) {
                            "phone" -> analyticService.sendRecoverPassByPhoneEvent()
                            "email" -> analyticService.sendRecoverPassByEmailEvent()
                        }
                    }
                } catch (e: CancellationException) {
                    // The screen was left (destroy): no error to show; finally hides the progress.
                } catch (e: Exception) {
                    showError(50001)
                } finally {
                    // Runs after success, error and cancellation, so the progress shown above is
                    // faded out in every case.
                    view.fadeOutProgress()
                }
            }
        }
    }

    private fun onSendResponse(bean: BaseElberexBean<VerifyBean, Any>) {
        if (bean.isError) {
            view.setRecoveryPasswordFields(isOnlyEmail)

            showError(bean.error.code)
        } else {
            resourceManager.saveStoredInput(storedInput)
            resourceManager.dataHasSent(type)
            // success is taken as non-null whenever isError is false.
            val resendTime = bean.success!!.resendTime

            if (!bean.success!!.isNewCode) {
                view.showCodeAlreadySentToast()
            }

            // The next screen gets an absolute deadline: if getTime returns 1000 and resendTime is
            // 60, it receives 1060.
            router.startInputCodeScreen(type, timeHandler.getTime() + resendTime)
        }
    }

    fun onBackClick() {

        // Stored data is cleared for each type never marked through dataHasSent, so a type that
        // reached the code screen keeps its data.
        if (!resourceManager.didDataSend("email")) {
            resourceManager.clear("email")
        }
        if (!resourceManager.didDataSend("phone")) {
            resourceManager.clear("phone")
        }

        view.hideKeyboard()
        router.back()
    }

    fun onInputCheckEmpty(s: String?) {
        if (StringUtils.isEmpty(s)) view.disableSendButton()
        else view.enableSendButton()
    }

    private fun showError(code: Int) {
        val message = errorHandler.getStringForErrorWithContext(code)
        view.showToast(message)
    }

    private fun isEmail(text: String): Boolean {
        val regex = Regex("^[^@]+@[^@]+\\.[^@]+\$")

        return text.matches(regex)
    }

    private fun isPhone(text: String): Boolean {

        // Needs at least nine characters, all digits, plus, space, parentheses or hyphen. "+7
        // (900) 1" has ten and matches; "12345678" has eight and does not.
        val regex = Regex("^[0-9+\\ ()-]{9,}$")
        return text.trim().matches(regex)
    }

    override fun destroy() {
        super.destroy()
        // Cancelling the Job delivers a CancellationException into any running send request, which
        // onSendClick absorbs before hiding the progress.
        coroutineContext.cancel()
    }
}
