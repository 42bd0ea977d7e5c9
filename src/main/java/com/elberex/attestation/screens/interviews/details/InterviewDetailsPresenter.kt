/*
 * Shows one survey's details and manages the offline download of its content. loadData reads the
 * survey and reports whether it exists; receiveData shows a placeholder and runs a sync that waits
 * on the main thread, then reports success or failure. While shown, the presenter listens to
 * download callbacks and to app events, and each SyncDone reloads the data; each showing also
 * starts a background sync. Download states arrive as strings from the interactor, each mapped to
 * one view state and one click dialog, and the survey's download.status holds the last string
 * read.
 */
package com.elberex.attestation.screens.interviews.details

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.beans.downloadable.AttestationDownloadable
import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Survey details: name, level, question count, done or not, favourite and the download of its
 * content for offline use. Works like the test details, without attempts, time or certificate.
 */
class InterviewDetailsPresenter :
    BaseDetailsPresenter<AttestationAndroidRouter, InterviewDetailsAndroidView, InterviewDetailsInteractor, InterviewDetailsArguments>(),
    AppEventListener,
    CoroutineScope,
    ProgressListener,
    OnComponentClickListener {

    private val synchronizationService = BaseApp.getApplication().assembly
        .getInstance(AttestationSynchronizationService::class.java)
    private val eventBus: AppEventBus =
        BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    private val videoConferenceProvider: VideoConferenceProvider =
        BaseApp.getApplication().assembly.getInstance(VideoConferenceProvider::class.java)

    /**
     * Set by loadData and null when reading fails; the download and favourite handlers do nothing
     * while it is null.
     */
    var interview: Interview? = null

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Any exception while reading counts as no survey; the Boolean tells the base presenter
     * whether data exists.
     */
    override fun loadData(): Boolean {
        interview = try {
            interactor.getInterview(arguments.id)
        } catch (error: Exception) {
            null
        }
        return interview != null
    }

    override fun receiveData() {
        view.showPlaceHolder()
        // Success hands over to onReceiveSuccess; failure calls onReceiveFailed and also shows the
        // network toast.
        synchronizationService.syncAndWaitOnMainThread(object : UpdateListener {
            override fun onEndUpdate() {
                onReceiveSuccess()
            }

            override fun onError(error: Exception) {
                onReceiveFailed()
                view.showNoNetworkToast()
            }
        })
    }

    /**
     * Progress callbacks are registered before the base showed runs. The sync started here is not
     * awaited; data changes reach the screen through SyncDone events.
     */
    override fun showed() {
        interactor.registerProgressListener(this)
        synchronizationService.sync(EmptyUpdateListener())
        super.showed()
        eventBus.addListener(this)
    }

    /**
     * Undoes both registrations made in showed, so no further download or bus callbacks reach a
     * hidden screen.
     */
    override fun hided() {
        eventBus.removeListener(this)
        interactor.unregisterProgressListener(this)
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        val interview = interview ?: return
        val statistic = interactor.getInterviewStatistic(interview.id)

        view.setName(interview.name)
        view.setDescription(interview.description)
        view.setLevelName(interview.level?.name)
        view.setQuestionCount(interview.questionCount)
        // A completed survey is marked as such and its start button is hidden; otherwise it is
        // shown as available.
        if (statistic.completed) {
            view.showAsCompleted()
            view.hideStartButton()
        } else {
            view.showAsAvailable()
        }

        // The download button and its state appear only for surveys that have content.
        if (interactor.hasTestContent(interview.id)) {
            view.showDownloadContentButton()
            setDownloadStatus()
        } else {
            view.hideDownloadContentButton()
        }

        // Clears the new mark on the held survey and hands the change to the interactor.
        if (interview.isNew) {
            interview.isNew = false
            interactor.syncIsNewChange(interview)
        }

        if (interview.isFavorite) view.setIsFavoriteActive()
        else view.setIsFavoriteInactive()
    }

    /**
     * Offline, a survey with content can be answered only after its content is downloaded.
     */
    fun onStartInterviewClick() {
        // A running video conference blocks the start before any other check.
        if (videoConferenceProvider.videoConference.isConferenceRunning) {
            view.showVideoConferenceRunningWarning()
            return
        }
        val id = arguments.id
        // Offline with content whose status is anything but "download" shows the content alert.
        // Online, offline without content, or offline with content downloaded, the process screen
        // opens.
        if (!interactor.isOnline() && interactor.hasTestContent(id) &&
            interactor.getContentDownloadStatus(id) != "download"
        ) {
            view.showAlertHasContent()
        } else {
            router.startInterviewProcessScreen(id)
        }
    }

    fun onDownloadContentClick() {
        // Picks the dialog for the status cached by setDownloadStatus: "none" starts the download
        // path, and a null or unknown status does nothing.
        when (interview?.download?.status) {
            "downloading" -> interview?.name?.let { view.showMaterialInDownloadingDialog(it) }
            "error_network" -> view.showProblemsWithDownloadDialog()
            "paused" -> interview?.let { item ->
                item.download?.downloadable?.let { view.showOnPauseClickDialog(item.name, it) }
            }
            "need_update" -> view.showOnUpdateClickDialog()
            "in_queue" -> interview?.name?.let { view.showDownloadableInQueueDialog(it) }
            "none" -> onDownload()
            "download" -> interview?.let { item ->
                item.download?.downloadable?.let { view.showOnDownloadedClickDialog(item.name, it) }
            }
            "error_no_space" -> view.showNoFreeSpaceDialog()
        }
    }

    /**
     * Online, the download runs only once the network warning dialog is confirmed, and nothing
     * happens without a downloadable; offline shows the connection error.
     */
    private fun onDownload() {
        if (interactor.isOnline()) {
            interview?.download?.downloadable?.let { downloadable ->
                view.showNetworkWarningDialog { download(downloadable) }
            }
        } else {
            view.showConnectionError()
        }
    }

    private fun download(downloadable: Downloadable) {
        if (interactor.hasFreeSpace(downloadable.size)) {
            // Read before download is called, so it reflects the state before this request. The
            // added toast shows only when this survey was not already current and the queue is not
            // empty.
            val isCurrent = interactor.getCurrentDownloadable() == downloadable
            interactor.download(arguments.id)
            if (!isCurrent && !interactor.isEmptyQueue()) view.showAddedToDownloadsToast()
            updateDownloadableState(downloadable)
        } else {
            view.showNoFreeSpaceError()
        }
    }

    /**
     * The queue toast shows only when the status after the IO step is "in_queue" and statusRef
     * does not hold "in_queue"; the view's download state is then refreshed back on the main
     * dispatcher.
     */
    private fun updateDownloadableState(download: Downloadable) {
        launch(coroutineContext) {
            val statusRef = AtomicReference<String?>()
            val (_, after) = withContext(
                Dispatchers.IO,
                InterviewDetailsPresenterUpdateDownloadableStateClosure1x1(
                    this@InterviewDetailsPresenter,
                    download,
                    statusRef
                )
            )
            if (after == "in_queue" && statusRef.get() != "in_queue") {
                view.showAddedToDownloadsQueueToast()
            }
            setDownloadStatus()
        }
    }

    private fun setDownloadStatus() {
        // Re-reads the status and stores it on the survey so click handlers use the latest value;
        // with no survey the else branch still sets the plain download state.
        interview?.download?.status = interactor.getContentDownloadStatus(arguments.id)
        when (interview?.download?.status) {
            "downloading" -> {
                view.setDownloadContentInProgressState()
                // Progress falls back to 0 when the interactor has none.
                view.setDownloadContentProgress(
                    interactor.getActualProgress(arguments.id) ?: 0,
                    interactor.getContentSize(arguments.id)
                )
            }
            "error_network" -> view.setDownloadContentErrorNetworkState()
            "paused" -> {
                // For paused, progress is set before the state; for downloading, the state comes
                // first.
                view.setDownloadContentProgress(
                    interactor.getActualProgress(arguments.id) ?: 0,
                    interactor.getContentSize(arguments.id)
                )
                view.setDownloadContentPausedState()
            }
            "need_update" -> view.setDownloadContentNeedUpdateState()
            "in_queue" -> view.setDownloadContentInQueueState()
            "download" -> view.setDownloadContentDownloadedState()
            "error_no_space" -> view.setDownloadContentErrorNoSpaceState()
            else -> view.setDownloadContentDownloadState()
        }
    }

    /**
     * Acts on a clicked component by its type string and does nothing without a survey or
     * downloadable. update, continue and try_again all go through onDownload and its network
     * check.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        val interview = interview ?: return
        interview.download?.downloadable ?: return
        when ((item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type) {
            "support" -> router.startSupportScreen()
            "update", "continue", "try_again" -> onDownload()
            "download_first" -> interactor.downloadImmediately(interview.id)
            "delete" -> {
                view.showDownloadDeletedToast()
                interactor.removeDownloading(interview.id)
            }
            "pause" -> interactor.pauseDownloading(interview.id)
        }
    }

    /**
     * Flips the flag and the icon at once; the write then runs on IO in a coroutine of this
     * presenter's context.
     */
    fun onFavoriteClick() {
        val interview = interview ?: return
        interview.isFavorite = !interview.isFavorite
        if (interview.isFavorite) {
            view.showFavoriteAddedMessage()
            view.setIsFavoriteActive()
        } else {
            view.showFavoriteRemovedMessage()
            view.setIsFavoriteInactive()
        }
        launch(coroutineContext) {
            withContext(
                Dispatchers.IO,
                InterviewDetailsPresenterOnFavoriteClickClosure1x1(this@InterviewDetailsPresenter, interview)
            )
        }
    }

    /**
     * Only SyncDone matters here, and each one reloads the survey's data.
     */
    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.SyncDone) {
            needReload()
            reloadData()
        }
    }

    /**
     * Queuing itself changes nothing on screen.
     */
    override fun onQueued(downloadable: Downloadable?) {}

    override fun onStart(downloadable: Downloadable) = onOwnDownloadChanged(downloadable)

    override fun onComplete(downloadable: Downloadable) = onOwnDownloadChanged(downloadable)

    /**
     * Stop and remove refresh the status for any downloadable, including another survey's, since
     * their argument may be null.
     */
    override fun onStop(downloadable: Downloadable?) = setDownloadStatus()

    /**
     * Status is refreshed first, then a progress in 0..100 is applied with the content size, e.g.
     * 45 sets 45; values outside that range leave the progress set by setDownloadStatus.
     */
    override fun onProgress(downloadable: Downloadable, progress: Int) {
        if (downloadable.id == arguments.id && downloadable is AttestationDownloadable) {
            setDownloadStatus()
            if (progress in 0..100) {
                view.setDownloadContentProgress(progress, interactor.getContentSize(arguments.id))
            }
        }
    }

    override fun onRemove(downloadable: Downloadable?) = setDownloadStatus()

    override fun onError(downloadable: Downloadable, error: Throwable?) = onOwnDownloadChanged(downloadable)

    /**
     * Only callbacks for this survey count: the id must match and the downloadable must be an
     * AttestationDownloadable.
     */
    private fun onOwnDownloadChanged(downloadable: Downloadable) {
        if (downloadable.id == arguments.id && downloadable is AttestationDownloadable) {
            setDownloadStatus()
        }
    }
}
