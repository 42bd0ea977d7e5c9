/*
 * Drives the access code screen through setup, submission, server result handling and a lockout
 * countdown. The attempts and expiry values live in the screen arguments and are changed in place
 * as the server answers, so the view is always rebuilt from them. needToLogout stays true until a
 * code is accepted, and decides whether leaving the screen also logs the user out.
 */
package com.elberex.core.module.accesscode.modules.screens

import android.os.CountDownTimer
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.module.accesscode.api.AccessLogError
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class AccessCodePresenter @Inject constructor(
    private val appEventBus: AppEventBus,
    @MainThread private val mainThread: Scheduler
) : Presenter<BaseRouter, AccessCodeView, AccessCodeInteractor, AccessCodeScreenArguments>() {

    companion object {
        private const val ATTEMPTS_DEFAULT = 3
    }
    private var timer: CountDownTimer? = null
    /**
     * Cleared only in continueWithSuccess, so exiting before a successful code always fires
     * Logout.
     */
    private var needToLogout = true

    override fun viewCreated() {
        super.viewCreated()

        view.disableButton()

        val args = arguments

        if(args != null) {
            // Zero remaining attempts means the user is locked out, so the failed screen shows the
            // expiry instead of the entry form.
            if(args.attempts == 0) {
                view.setupFailedScreen(args.expiresIn)
            } else {
                view.setupView(args.attempts)
                interactor.setAccessCodeNeeded(true)
            }
        }
    }

    override fun showed() {
        super.showed()

        // Fires Login every time the screen is shown, not just once.
        appEventBus.fireEvent(CoreEvents.Login())
    }

    fun checkCode(code: String) {
        view.disposeKeyboard()
        if (interactor.isConnected()) {
            // The request runs on the io scheduler, and results are handled on the main thread so
            // the view can be touched. The progress indicator is hidden in doFinally, so it
            // disappears after both success and failure.
            addDisposable(
                interactor.sendAccessCode(code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(mainThread)
                    .doOnSubscribe { view.fadeInProgress() }
                    .doFinally { view.fadeOutProgress() }
                    .subscribe { response, error ->
                        when {
                            error != null -> view.showConnectionError()
                            response.isError -> checkError(response.error)
                            // A response that is neither an error nor has a success value produces
                            // no view change.
                            response.success != null -> continueWithSuccess()
                        }
                    }
            )
        } else {
            view.showConnectionError()
        }
    }

    fun onExitClick() {
        view.showExitDialog()
    }

    fun onConfirmExit() {
        appEventBus.fireEvent(CoreEvents.AccessCodeScreenExit())
        if(needToLogout) {
            appEventBus.fireEvent(CoreEvents.Logout())
        }
    }

    private fun continueWithSuccess() {
        needToLogout = false
        (screen as AccessCodeScreen).canGoBack = true
        interactor.setAccessCodeNeeded(false)
        view.disposeKeyboard()
        router.backWithResult(AccessCodeResultScreenArguments())
        appEventBus.fireEvent(CoreEvents.AccessCodeEntered())
    }

    private fun checkError(error: ErrorBean<AccessLogError>) {
        // A missing log counts as zero attempts and zero expiry, which leads code 4010 to the
        // failed screen. Other error codes update the arguments but change nothing on screen.
        arguments.attempts = error.log?.attempts ?: 0
        arguments.expiresIn = error.log?.expires_in ?: 0

        when(error.code) {
            // wrong code, attempts may remain
            4010 -> {
                if(arguments.attempts > 0) {
                    view.showErrorToast(arguments.attempts)
                    view.setupView(arguments.attempts)
                } else {
                    view.setupFailedScreen(arguments.expiresIn)
                }
            }
            // no attempts left until expiry
            4011 -> view.setupFailedScreen(arguments.expiresIn)
        }
    }

    fun onTextChanged(code: String) {
        if(code.isEmpty()) {
            view.disableButton()
        } else {
            view.enableButton()
        }
    }

    fun startTimer(finish: Long, tick: Long) {
        // Only one countdown runs at a time. Repeated calls while a timer is active are ignored
        // until onFinish clears it.
        if(timer != null) return
        view.setTimerText(convertTime(finish))
        timer = object : CountDownTimer(finish, tick) {
            override fun onTick(millisUntilFinished: Long) {
                view.setTimerText(convertTime(millisUntilFinished))
            }

            override fun onFinish() {
                cancel()
                // When the lockout ends, the attempts reset to ATTEMPTS_DEFAULT (3) and the entry
                // form is shown again.
                arguments.attempts = ATTEMPTS_DEFAULT
                arguments.expiresIn = 0
                view.setupView(arguments.attempts)
                timer = null
            }
        }.start()
    }

    /**
     * Formats milliseconds as mm:ss, dropping partial seconds. For example, 125000 ms gives 125 s,
     * which is 2 minutes and 5 seconds, shown as "02:05". Minutes are not capped, so 6000000 ms
     * shows "100:00".
     */
    private fun convertTime(timeInMills: Long): String {
        val seconds = timeInMills / 1000
        val minutes = seconds / 60
        val restSeconds = seconds % 60
        return String.format(
            "%s:%s",
            if (minutes < 10) "0$minutes" else minutes.toString(),
            if (restSeconds < 10) "0$restSeconds" else restSeconds.toString()
        )
    }
}
