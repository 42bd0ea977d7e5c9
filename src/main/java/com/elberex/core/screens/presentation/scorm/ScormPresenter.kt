/*
 * Drives a SCORM content screen: it resolves a content URL off the main thread, opens it in the
 * view and passes progress messages into the arguments. Leaving takes two steps: a back press asks
 * the view to finish the package and keeps the screen's waitForFinish flag set until the finish
 * callback arrives or a short timer ends, then goes back. isBackPressed and isFinished are
 * volatile because the interval timers read them on a background scheduler.
 */
package com.elberex.core.screens.presentation.scorm

import android.content.Intent

import com.elberex.core.screens.presentation.PresentationPresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.CoroutineContext

open class ScormPresenter @Inject constructor() :
    PresentationPresenter<ScormPresenter, ScormAndroidView, ScormInteractor, ScormArguments>(),
    CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    @Volatile
    var isBackPressed = false

    @Volatile
    var isFinished = false

    var refreshing = false

    override fun viewCreated() {
        super.viewCreated()
        (screen as ScormScreen).waitForFinish = true
        launch(coroutineContext) {
            view.fadeInProgress()
            // If the URI cannot be resolved, an error toast is shown and the result is null, which
            // leads to back() below instead of opening the page.
            val url = withContext(Dispatchers.IO) {
                try {
                    interactor.getContentUri(arguments.url)
                } catch (throwable: Throwable) {
                    view.showUnzipErrorToast()
                    null
                }
            }
            view.fadeOutProgress()
            if (url != null) {
                view.openUrl(url)
                view.registerWebListener(arguments.data)
            } else {
                back()
            }
        }
        // This runs right after the coroutine is launched, without waiting for the URL to load.
        if (arguments.mobileIncompatibility) {
            view.showMobileIncompatabilityDialog()
            view.showGetLinkBtn()
        }
    }

    override fun onRefreshClick() {
        // Marks the next onFinish as caused by the reload, so that callback does not start closing
        // the screen.
        refreshing = true
        super.onRefreshClick()
    }

    override fun onRefreshClickSupport() {
        refreshing = true
        super.onRefreshClickSupport()
    }

    fun onScormProgressChanged(message: String) {
        arguments.scormDataUpdate(message)
    }

    fun onBackPressed() {
        // Further back presses are ignored while the first one is still waiting.
        if (isBackPressed) return
        isBackPressed = true
        view.finishScorm()
        // interval emits 0, 1 and 2 one second apart; takeWhile stops at value 2 or at the first
        // tick after isFinished turns true, so back() runs after about three seconds at most.
        addDisposable(Observable
            .interval(1, TimeUnit.SECONDS)
            .takeWhile { it < 2 && !isFinished }
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                (screen as ScormScreen).waitForFinish = false
                super.back()
            }
            .subscribe())
    }

    fun onFinish() {
        if (refreshing) {
            refreshing = false
            return
        }
        isFinished = true
        // If back was already pressed, the timer from onBackPressed sees isFinished and closes the
        // screen; otherwise this starts a similar delay of up to three seconds before going back.
        if (!isBackPressed) {
            addDisposable(Observable
                .interval(1, TimeUnit.SECONDS)
                .takeWhile { it < 2 }
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    (screen as ScormScreen).waitForFinish = false
                    super.back()
                }
                .subscribe())
        }
    }

    fun onGetLinkClick() {
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            putExtra(Intent.EXTRA_TEXT, arguments.webLinkToMaterial)
        }
        try {
            view.context.startActivity(
                Intent.createChooser(
                    intent,
                    arguments.webLinkToMaterial
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun sendAnalyticsOnGetLinkClick() {}
    open fun sendAnalyticsOnGetLinkClickInDialog() {}

}
