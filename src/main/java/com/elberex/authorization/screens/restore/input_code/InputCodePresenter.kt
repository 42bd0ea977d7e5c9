/*
 * Drives the code-entry step of password restore. It fills the code fields with the stored email
 * or phone input and runs a countdown before another code may be requested. It requests and
 * validates codes through the interactor on the IO dispatcher, and routes to the edit-password
 * screen on success. The resend deadline is stored per type in the resource manager, so showing
 * the screen again resumes the countdown from the remaining seconds. Requests and the timer run in
 * the presenter's own main-thread scope: destroy cancels all of them, while hiding cancels only
 * the timer.
 */
package com.elberex.authorization.screens.restore.input_code

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.beans.VerifyBean
import com.elberex.authorization.screens.restore.RestorePasswordInteractor
import com.elberex.authorization.services.restore.RestoreResourceManager
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.time.TimeHandler
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class InputCodePresenter @Inject constructor(private val errorHandler: ErrorHandler,
                                             private val timeHandler: TimeHandler,
                                             private val resourceManager: RestoreResourceManager) : Presenter<AuthRouter, InputCodeView, RestorePasswordInteractor, InputCodeArguments>(),
        CoroutineScope {

    companion object {
        /**
         * Number of validations allowed before sendCode refuses with a toast; the count resets
         * after a successful resend or when the countdown ends.
         */
        private const val CODE_INVALID_MAX = 3
    }

    /**
     * The screen's context, kept for its life; destroy cancels the requests launched in it. The
     * timer job is also cancelled on its own through timerJob.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    /**
     * Only one countdown runs at a time, because startTimer cancels the previous job before
     * launching the next.
     */
    private var timerJob: Job? = null

    /**
     * Counts every completed validation, whether it succeeded or failed, because the increment
     * happens before the result is examined.
     */
    var invalidCodeCount = 0

    var storedInput: String = ""

    override fun viewCreated() {
        super.viewCreated()
        // Saves the end time passed in the arguments for this type, so showed can compute the
        // seconds still left.
        resourceManager.saveEndTime(arguments.type, arguments.time)
    }

    override fun showed() {
        storedInput = resourceManager.storedInput
        // Any other type leaves the fields untouched here, whereas onSendResponse falls back to
        // the phone fields.
        when (arguments.type) {
            "email" -> view.setCodeFromEmailFields(storedInput)
            "phone" -> view.setCodeFromPhoneFields(storedInput)
        }

        // Remaining time is the saved end minus now, treated as seconds by the timer; for example,
        // an end of 1000 and a now of 970 give a 30-step countdown, while zero or less enables
        // resend at once.
        val remainingTime = (resourceManager.getEndTime(arguments.type) - timeHandler.time).toInt()
        if (remainingTime > 0) {
            startTimer(remainingTime)
            view.disableResendButton()
        } else {
            view.enableResendButton()
        }
    }

    override fun hided() {
        super.hided()
        timerJob?.cancel()
    }


    private fun onSendResponse(bean: BaseElberexBean<VerifyBean, Any>) {
        if (bean.isError()) {
            showError(bean.error.code)
        } else {
            if (arguments.type == "email") {
                view.setCodeFromEmailFields(storedInput)
            } else {
                view.setCodeFromPhoneFields(storedInput)
            }
            resourceManager.dataHasSent(arguments.type)
            invalidCodeCount = 0
            view.showCodeInput(true)
            val resendTime = bean.success.resendTime
            // The new deadline is now plus resendTime, so a later showed resumes the countdown
            // rather than restarting it.
            resourceManager.saveEndTime(
                arguments.type,
                timeHandler.time + resendTime
            )
            startTimer(resendTime)
            if (!bean.success.isNewCode) view.showCodeAlreadySentToast()
        }
    }

    fun onResendCodeClick() {
        view.hideKeyboard()
        onSendClick(storedInput)
    }

    fun onSendClick(input: String) {
        view.hideKeyboard()
        launch {
            try {
                view.fadeInProgress()
                val result = withContext(Dispatchers.IO) {
                    interactor.getRestoreCode(arguments.type, input)
                }
                if (result.isError()) {
                    showError(result.error.code)
                } else {
                    onSendResponse(result)
                }
            } catch (e: CancellationException) {
                // The screen was left (destroy): no error to show; finally hides the progress.
            } catch (e: Exception) {
                showError(50001)
            } finally {
                view.fadeOutProgress()
            }
        }
    }

    private fun startTimer(time: Int) {
        view.disableResendButton()
        timerJob?.cancel()
        timerJob = launch(coroutineContext) {
            // Counts down from time to 1, one second per step; with time 3 the view shows 3, 2, 1,
            // and then the button is enabled again.
            for (currentTime in 0 until time) {
                view.updateResendTime(time - currentTime)
                delay(1000)
            }
            // once the resend delay is over, invalid attempts are allowed again
            invalidCodeCount = 0
            view.enableResendButton()
        }
    }

    fun onBackClick() {
        view.hideKeyboard()
        router.back()
    }

    fun sendCode(code: String) {
        if (invalidCodeCount >= CODE_INVALID_MAX) {
            view.showToastMaxInvalidCode()
            return
        }
        launch {
            try {
                view.fadeInProgress()
                val result = withContext(Dispatchers.IO) {
                    interactor.validateRecoveryCode(arguments.type, storedInput, code)
                }
                // The attempt counts even when validation fails, so three failures block further
                // tries until the countdown ends or a resend succeeds.
                invalidCodeCount += 1
                if (result.isError()) {
                    showError(result.error.code)
                } else {
                    router.startEditPasswordScreen(arguments.type, storedInput, code)
                }
            } catch (e: CancellationException) {
                // The screen was left (destroy): no error to show; finally hides the progress.
            } catch (e: Exception) {
                showError(50001)
            } finally {
                view.fadeOutProgress()
            }
        }
    }

    private fun showError(errorCode: Int) {
        val errorText = errorHandler.getStringForErrorWithContext(errorCode)
        view.showToast(errorText)
    }

    override fun destroy() {
        super.destroy()
        // Cancelling the scope's Job stops the timer and any request in flight; any launch after
        // this will not run.
        coroutineContext.cancel()
    }
}
