/*
 * Runs the lock countdown. When the view is created, it fixes an absolute end time from the screen
 * arguments. Each time the screen is shown, it starts a Main-dispatcher coroutine that pushes
 * fresh time items to the view once a second and then navigates back. Hiding the screen cancels
 * that coroutine.
 */
package com.elberex.authorization.screens.login_lock

import com.elberex.authorization.AuthRouter
import com.elberex.core.SystemExt
import com.elberex.screens.types.base.presenter.Presenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginLockPresenter : Presenter<AuthRouter, LoginLockView, LoginLockInteractor, LoginLockArguments>(),
    CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()
    private var timerJob: Job? = null
    private var targetTimestamp = 0L

    override fun viewCreated() {
        super.viewCreated()

        // Storing an absolute end time, rather than the remaining seconds, lets a later showed()
        // resume with the correct remainder after the screen was hidden.
        targetTimestamp = SystemExt.currentTimeSeconds() + this.arguments.seconds
    }

    override fun showed() {
        super.showed()

        timerJob?.cancel()
        timerJob = launch(coroutineContext) {
            // If the end time has already passed, this value is zero or negative, repeat runs no
            // iterations, and the router goes back at once.
            val actualSeconds = (this@LoginLockPresenter.targetTimestamp - SystemExt.currentTimeSeconds()).toInt()
            // With 3 seconds remaining, the view shows 3, 2 and 1, each for about a second, and
            // then the screen closes.
            repeat(actualSeconds) { iteration ->
                view.setItems(interactor.getTimeComponents(actualSeconds - iteration))
                withContext(Dispatchers.IO) { delay(1000) }
            }
            timerJob?.cancel()

            this@LoginLockPresenter.router.back()
        }
    }

    override fun hided() {
        super.hided()
        // Cancelling here also stops the pending router.back(), so a hidden screen never navigates
        // on its own.
        timerJob?.cancel()
        timerJob = null
    }

    fun onSupportClick() {
        this.router.startSupportContactsScreen()
    }
}
