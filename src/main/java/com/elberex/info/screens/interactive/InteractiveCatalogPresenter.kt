/*
 * Shows an interactive catalog entry as an HTML file, choosing the desktop or mobile variant by
 * the injected tablet flag. After loadData fetches the InfoCategory, onDataLoaded sets the
 * favourite state and title, checks whether the file is already on disk, whether there is free
 * space and whether the device is online, and then runs the RxJava file-load task to hand the HTML
 * to the view. The htmlApiFile and isLoadedAtStart fields set there are read again in destroy.
 * Coroutines launched here run on Dispatchers.Main unless they switch to IO.
 */
package com.elberex.info.screens.interactive

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.info.InfoAndroidRouter
import com.elberex.info.data.local.InfoCategory
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InteractiveCatalogPresenter @Inject constructor(
    @IsTablet private val isTablet: Boolean
) : BaseDetailsPresenter<InfoAndroidRouter, InteractiveCatalogAndroidView, InteractiveCatalogInteractor, InteractiveCatalogArguments>(),
    CoroutineScope {

    private var htmlApiFile: ApiFile? = null
    private var catalog: InfoCategory? = null
    private var isLoadedAtStart = false
    private var downloadDisposable: Disposable? = null
    /**
     * Taken from the application assembly when the presenter is built, and used to deliver
     * download results.
     */
    private val mainThreadScheduler =  BaseApp.getApplication().assembly.getInstance(Scheduler::class.java)

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Each call records a view of the entry through sendView.
     */
    fun onHtmlLoaded() {
        sendView()
    }

    override fun destroy() {
        view.fadeOutProgress()
        // Disposes the download only when one was started and is still running.
        if (downloadDisposable != null && downloadDisposable?.isDisposed == false) {
            downloadDisposable?.dispose()
        }
        // The file was downloaded only for this session, so it is removed again
        if (!isLoadedAtStart) {
            // Runs on IO and does nothing when no file was chosen.
            launch(Dispatchers.IO) {
                htmlApiFile?.let { interactor.deleteFile(it.url) }
            }
        }
    }

    override fun loadData(): Boolean {
        val catalog = interactor.getInteractive(arguments.id)
        this.catalog = catalog
        // True only when the entry exists and has an html block.
        return catalog?.html != null
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        if (catalog?.isFavorite == true) {
            view.setIsFavoriteActive()
        } else {
            view.setIsFavoriteInactive()
        }
        htmlApiFile = when {
            isTablet -> catalog?.html?.desktop
            else -> catalog?.html?.mobile
        }
        view.setTitle(catalog?.title ?: "")
        // A missing size counts as 0.
        isLoadedAtStart = htmlApiFile != null && interactor.isDownloaded(htmlApiFile?.url, htmlApiFile?.size ?: 0L)
        // The space check runs only for a known file that is not yet on disk; a file already
        // downloaded skips it.
        if (!isLoadedAtStart && htmlApiFile != null && !interactor.hasFreeSpace(htmlApiFile?.size ?: 0L)) {
            view.showNoFreeSpaceToast()
            router.back()
            return
        }
        // Offline viewing is possible only when the file was already on disk.
        if (!interactor.isOnline() && !isLoadedAtStart) {
            view.showNeedDownloadDialog()
            back()
            return
        }
        // Runs whether or not the file was on disk. Progress fades in on subscribe and out in
        // doFinally. Any error shows the unzip toast, and a null result is ignored.
        downloadDisposable = interactor.fileLoadTask(htmlApiFile?.url, htmlApiFile?.size ?: 0L)
            .subscribeOn(Schedulers.io())
            .observeOn(mainThreadScheduler)
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }
            .subscribe { html: String?, error: Throwable? ->
                when {
                    error != null -> view.showUnzipErrorToast()
                    else -> html?.let { view.setHtmlFile(it) }
                }
            }
    }

    override fun receiveData() {
        launch {
            // The listener reports completion and errors through onReceiveSuccess and
            // onReceiveFailed.
            interactor.reloadInteractive(arguments.id, listener = MainThreadEmitBuilder<InfoCategory?>().onCompleted { onReceiveSuccess() }
                .onError { onReceiveFailed() }
                .build())
        }
    }

    private fun sendView() {
        launch {
            // The id is read on the main context before work moves to IO.
            val catalogId = arguments.id
            withContext(Dispatchers.IO) { interactor.updateViews(catalogId) }
        }
    }

    fun onFavoriteClick() {
        val catalog = catalog
        if (catalog != null) {
            // The flag is toggled in memory first so the view updates at once, and the new value
            // is saved on IO afterwards.
            catalog.isFavorite = !catalog.isFavorite

            if (catalog.isFavorite) {
                view.setIsFavoriteActive()
                view.showFavoriteAddedMessage()
            } else {
                view.setIsFavoriteInactive()
                view.showFavoriteRemovedMessage()
            }

            launch(Dispatchers.IO) {
                interactor.updateIsFavorite(catalog.id, catalog.isFavorite)
            }
        }
    }
}
