/*
 * Drives the screen where a user enters a code sent to a phone or email address: it builds the
 * component list for the type in its arguments, counts down until a new code may be requested, and
 * sends the code once the input reaches the expected length. Clicks arrive through
 * onComponentClick, which checks the input or opens the skip dialog. Network calls run in the
 * presenter's own main-thread scope. The countdown end time is kept in the restore resource
 * manager, so it is still there when the screen is hidden and shown again.
 */
package com.elberex.authorization.screens.verification.code

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.authorization.services.restore.RestoreResourceManager
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.services.time.TimeHandler
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

open class CodePresenter : ListPresenter<AuthRouter, CodeView, CodeInteractor, CodeArguments>(),
    OnComponentClickListener,
    CoroutineScope {

    companion object {
        const val ARG_CLICK = "click"
        const val ARG_UPDATE = "update"
        /**
         * Resend is refused once invalidCodeCount reaches this value; the counter goes back to 0
         * each time a countdown finishes.
         */
        const val CODE_INVALID_MAX = 3
    }

    /**
     * This and the other services below are resolved from the application's assembly when the
     * presenter is constructed, so the application must be set up first.
     */
    private val errorHandler: ErrorHandler = BaseApp.getApplication().assembly.getInstance(
        ErrorHandler::class.java
    )
    private var resendTime = 0

    /**
     * Set after a full-length code has been sent, so verifyCodeFields does not send it again on
     * the next update; any other update clears it.
     */
    private var isCodeSend = false

    internal var invalidCodeCount = 0

    private val resourceManager: RestoreResourceManager = BaseApp.getApplication().assembly.getInstance(
        RestoreResourceManager::class.java
    )

    /**
     * Current component list shown by the view; replaced on each load, and getInput reads the
     * entered code from it.
     */
    private var items: MutableList<ComponentData> = mutableListOf()

    /**
     * The countdown coroutine, kept so that hided or a new countdown can cancel it.
     */
    private var timerJob: Job? = null

    private val timeHandler: TimeHandler = BaseApp.getApplication().assembly.getInstance(
        TimeHandler::class.java
    )

    private val verificationStorage: UserVerificationStorage = BaseApp.getApplication().assembly.getInstance(
        UserVerificationStorage::class.java
    )

    private val analyticService: AuthAnalyticService = BaseApp.getApplication().assembly.getInstance(
        AuthAnalyticService::class.java
    )

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Both checks run on every click, independently of each other.
        if (argument == CodePresenter.ARG_UPDATE) {
            verifyCodeFields()
        }

        // Only a click on a component whose TypeIdComponent has typeId 3 opens the skip dialog;
        // confirming there runs onSkipBtnClick.
        if (argument == ARG_CLICK && (item.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId == 3) {
            view.showSkipDialog(arguments.type) {
                onSkipBtnClick()
            }
        }
    }

    override fun viewCreated() {
        super.viewCreated()
        // An unknown type leaves the list empty.
        items = when (arguments.type) {
            "phone" -> interactor.getDataForPhoneCode(arguments.inputedAdress).toMutableList()
            "email" -> interactor.getDataForEmailCode(arguments.inputedAdress).toMutableList()
            else -> mutableListOf()
        }
        view.setData(items)
        setProgress()
    }

    override fun showed() {
        super.showed()
        // Each time the screen is shown, the list is rebuilt and the countdown resumes from the
        // stored end time, so leaving and returning does not restart the wait.
        startCodeScreen(arguments.type, arguments.inputedAdress, resourceManager.getEndTime(arguments.type))
    }

    override fun hided() {
        super.hided()
        timerJob?.cancel()
    }

    private fun startCodeScreen(type: String, value: String, time: Long) {
        when (type) {
            "phone" -> {
                items = interactor.getDataForPhoneCode(value).toMutableList()
            }
            "email" -> {
                items = interactor.getDataForEmailCode(value).toMutableList()
            }
        }
        view.setData(items)
        // The remaining wait is end time minus now; an end time already past gives zero or a
        // negative value.
        startTimer(time - timeHandler.getTime())
    }

    private fun startTimer(time: Long) {
        view.disableResendButton()
        // Cancelling first keeps a single countdown running when showed or a resend starts
        // another.
        timerJob?.cancel()
        // Counts down once per second, then allows resending
        timerJob = launch(coroutineContext) {
            // With time 5 the view shows 5, 4, 3, 2, 1 a second apart, then resend is enabled;
            // with time 0 or less the loop is skipped and resend is enabled at once.
            for (i in 0 until time.toInt()) {
                view.updateResendTime(time - i)
                delay(1000)
            }
            invalidCodeCount = 0
            view.enableResendButton()
        }
    }

    private fun setProgress() {
        view.setProgress(arguments.currentProgress, arguments.maxProgress)
    }

    private fun showError(code: Int, infoView: Any?, currentScreen: Int) {
        val errorText = errorHandler.getStringForErrorWithContext(code)
        view.showToast(errorText)
    }

    fun onBackClick() {
        router?.back()
    }

    fun onReSendBtnClick() {
        view.hideKeyboard()

        // Resend is allowed for counts 0, 1 and 2; at 3 or more only the toast is shown.
        if (invalidCodeCount < CODE_INVALID_MAX) {
            getNewCode()
        } else {
            view.showToastMaxInvalidCode()
        }
    }

    fun onSkipBtnClick() {
        when (arguments.type) {
            "email" -> {
                verificationStorage.removeScreen("email")
                analyticService.sendEmailValidationSkipEvent()
            }
            "phone" -> {
                verificationStorage.removeScreen("phone")
                analyticService.sendPhoneValidationSkipEvent()
            }
        }
        // Runs for any type, so an unknown type still navigates on without clearing a screen or
        // sending an event.
        router.goToSplashOrVerification(arguments.maxProgress)
    }

    /**
     * Asks for a new code. On success it stores now plus the returned resendTime as the end time
     * and restarts the screen from it, so a resendTime of 60 gives a countdown of about 60 steps.
     */
    private fun getNewCode() = launch {
        try {
            if (!interactor.isOnline()) {
                showError(50001, null, 0)
                return@launch
            }
            view.fadeInProgress()
            when (arguments.type) {
                "phone" -> {
                    val response = interactor.phoneVerifyRequest(arguments.inputedAdress)
                    if (response.error != null) {
                        showError(response.error.code, null, 0)
                    } else {
                        resendTime = (response.success.resendTime)
                        resourceManager.saveEndTime(arguments.type, timeHandler.getTime() + resendTime)
                        // The list is rebuilt from the input stored in the resource manager, not
                        // from the arguments.
                        startCodeScreen(arguments.type, resourceManager.getStoredInput(), resourceManager.getEndTime(arguments.type))
                    }
                }
                "email" -> {
                    val response = interactor.emailVerifyRequest(arguments.inputedAdress)
                    if (response.error != null) {
                        showError(response.error.code, null, 0)
                    } else {
                        resendTime = (response.success.resendTime)
                        resourceManager.saveEndTime(arguments.type, timeHandler.getTime() + resendTime)
                        startCodeScreen(arguments.type, resourceManager.getStoredInput(), resourceManager.getEndTime(arguments.type))
                    }
                }
                else -> return@launch
            }
            // Not reached on the early returns or when an exception is caught, so the progress
            // shown by fadeInProgress stays visible on those paths (but for a cancel at destroy).
            view.fadeOutProgress()
        } catch (cancelled: CancellationException) {
            // The screen was left (destroy): no error to show, only the progress to hide.
            view.fadeOutProgress()
        } catch (throwable: Throwable) {
            // Any other failure shows the same error code as the offline case.
            showError(50001, null, 0)
            throwable.printStackTrace()
        }
    }

    /**
     * Submits the entered code for the screen's type. A successful answer clears that type from
     * the verification storage, leaves this screen and lets the router choose the next one.
     */
    fun sendCode() {
        launch {
            try {
                if (!interactor.isOnline()) {
                    showError(50001, null, 0)
                    return@launch
                }
                view.fadeInProgress()
                when (arguments.type) {
                    "email" -> {
                            val response = interactor.emailCodeRequest(getInput())
                            if (response.error != null) {
                                showError(
                                    response.error.code,
                                    null,
                                    0
                                )
                            } else {
                                verificationStorage.removeScreen("email")
                                router.back()
                                router.goToSplashOrVerification(arguments.maxProgress)
                            }
                        }
                    "phone" -> {
                            val response = interactor.phoneCodeRequest(getInput())
                            if (response.error != null) {
                                showError(
                                    response.error.code,
                                    null,
                                    0
                                )
                            } else {
                                verificationStorage.removeScreen("phone")
                                router.back()
                                router.goToSplashOrVerification(arguments.maxProgress)
                            }
                        }
                    else -> return@launch
                }
                view.fadeOutProgress()
            } catch (cancelled: CancellationException) {
                // The screen was left (destroy): no error to show, only the progress to hide.
                view.fadeOutProgress()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                showError(50001, null, 0)
            }
        }
    }

    /**
     * Returns the trimmed text of the first item holding a UserInputComponent, or an empty string
     * when no item holds one.
     */
    private fun getInput(): String {
        return (items.firstOrNull {
            it.data[UserInputComponent::class.java] is UserInputComponent
        }?.data?.get(UserInputComponent::class.java) as? UserInputComponent)?.input?.trim()
            ?: ""
    }

    private fun verifyCodeFields() {
        // Example: the input reaches codeLength, so the code is sent and the flag set. The next
        // update with the same full input takes the else branch and clears the flag, and a later
        // full-length update sends again.
        if (getInput().length == CodeView.codeLength && !isCodeSend) {
            view.hideKeyboard()
            sendCode()
            isCodeSend = true
        } else {
            isCodeSend = false
        }
    }

    /**
     * The screen's context, kept for its life; destroy cancels the requests launched in it, while
     * hided stops only the countdown, through timerJob.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun destroy() {
        super.destroy()
        // Cancelling the whole context stops the timer and any running request; the requests'
        // CancellationException handlers then hide the progress.
        coroutineContext.cancel()
    }
}
