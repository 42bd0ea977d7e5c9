/*
 * Drives the PDF screen. When the view is created, it decides whether sharing is allowed, loads
 * the file through the interactor, and passes the path to the view. Progress stays up until the
 * viewer reports a load. Errors from downloading or rendering show a message and navigate back.
 * Share and download use the remote url from the arguments, and a back press deletes the loaded
 * file.
 */
package com.elberex.events.screens.pdf

import com.elberex.core.providers.SharePdfProvider
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.events.EventsRouter
import com.elberex.events.services.EventsAnalyticService
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

internal class PdfPresenter @Inject constructor(
    private val configurationManager: ConfigurationManager,
    private val sharePdfProvider: SharePdfProvider,
    private val analyticService: EventsAnalyticService,
    private val authStorage: AuthStorage
) : Presenter<EventsRouter, PdfAndroidView, PdfInteractor, PdfArguments>(), CoroutineScope {

    private var allowPdfShare = false

    override val coroutineContext: CoroutineContext
        get() {
            return Dispatchers.Main + Job()
        }

    override fun viewCreated() {
        // Document settings take precedence. For example, allowPdfSharing = false hides sharing
        // even when the configuration allows it. Only null settings, or a null flag, fall back to
        // the configuration.
        allowPdfShare =
            arguments.settings?.allowPdfSharing ?: configurationManager.configuration.isAllowPdfShare

        addDisposable(interactor.loadPdfFile(arguments.pdf)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe({
                    // Re-applies menu visibility now that allowPdfShare is known, in case the menu
                    // was prepared before it was set.
                    onMenuPrepare()
                    view.showPdf(it)
                }, {
                    onPdfError(it)
                }))
    }

    fun onLoad() {
        view.fadeOutProgress()
    }

    /**
     * OutOfMemoryError gets a dialog, and any other error, including null, gets a notification.
     * Every case then leaves the screen.
     */
    fun onPdfError(e: Throwable?) {
        e?.printStackTrace()
        when (e) {
            is OutOfMemoryError -> {
                view.showOutOfMemoryError()
            }
            else -> {
                view.showErrorToast()
            }
        }
        router.back()
    }

    fun onBackPressed() {
        // A null url is passed on as an empty string.
        interactor.deletePdfFile(arguments.pdf.url ?: "")
    }

    fun onMenuPrepare() {
        if (allowPdfShare) view.showShareMenuItem() else view.hideShareMenuItem()
    }

    fun onShareClick() {
        val url = arguments.pdf.url
        // Without a url, no analytics event is sent and nothing is shared.
        if (url != null) {
            analyticService.sendMaterialPdfShareEvent()
            sharePdfProvider.sharePdf(arguments.pdf.name.orEmpty(), url)
        }
    }

    fun onDownloadClick() {
        view.fadeInProgress()
        // A null url becomes an empty string. Progress is hidden and the success snack bar is
        // shown only when the callback reports success.
        interactor.saveToDirectory(
                arguments.pdf.url ?: "",
                arguments.pdf.fileName,
                callback = { success ->
                    if (success) {
                        view.fadeOutProgress()
                        view.showSaveToDirectorySuccessNotification()
                    }
                }
        )
    }
}
