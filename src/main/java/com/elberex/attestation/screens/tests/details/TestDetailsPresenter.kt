/*
 * Presenter for a test details screen: it loads a test by the argument id, fills the view with its
 * name, description, question count, turns, level, certificate and time limit, and decides which
 * action buttons show from the stored statistic and merged settings. It also drives the test's
 * offline content download through a status string, which both picks the dialog on a
 * content-button click and sets the view's download state in setDownloadStatus. Dialog buttons
 * come back through onComponentClick to start, pause, delete or queue the download. While shown it
 * listens to interactor progress callbacks and to the event bus, registering in showed and
 * unregistering in hided; a SyncDone event reloads the data. Coroutines start on the main
 * dispatcher and move blocking work to IO through closure objects.
 */
package com.elberex.attestation.screens.tests.details

import android.content.Intent
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.beans.downloadable.AttestationDownloadable
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Certificate
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.common.TestSettings
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.elberex.core.services.ModuleAvailabilityProvider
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

class TestDetailsPresenter :
    BaseDetailsPresenter<AttestationAndroidRouter, TestDetailsAndroidView, TestDetailsInteractor, TestDetailsArguments>(),
    AppEventListener,
    CoroutineScope,
    ProgressListener,
    OnComponentClickListener {

    /**
     * Boxed Boolean from the assembly, qualified by the TestStrictMode annotation; when true,
     * starting a test routes to the alert screen instead of straight to the test process.
     */
    private val strictMode: Boolean = BaseApp.getApplication().assembly.getNamedInstance(
        Boolean::class.javaObjectType,
        TestStrictMode::class.java
    )
    /**
     * Passed through to the certificate screen when a certificate is opened.
     */
    private val isTablet: Boolean = BaseApp.getApplication().assembly.getNamedInstance(
        Boolean::class.javaObjectType,
        IsTablet::class.java
    )
    private val synchronizationService = BaseApp.getApplication().assembly
        .getInstance(AttestationSynchronizationService::class.java)
    private val provider: ModuleAvailabilityProvider = BaseApp.getApplication().assembly
        .getInstance(ModuleAvailabilityProvider::class.java)
    private val settingsProvider = BaseApp.getApplication().assembly
        .getInstance(TestSettingsProvider::class.java)
    private val eventBus: AppEventBus =
        BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    private val analyticService: AttestationAnalyticService =
        BaseApp.getApplication().assembly.getInstance(AttestationAnalyticService::class.java)
    private val videoConferenceProvider: VideoConferenceProvider =
        BaseApp.getApplication().assembly.getInstance(VideoConferenceProvider::class.java)

    /**
     * Both are filled in onDataLoaded; test is filled by loadData and stays null until then, so
     * handlers using test?. do nothing before the first load.
     */
    private var statistic: TestStatistic? = null
    private var testSettings: TestSettings? = null
    var test: Test<*>? = null

    /**
     * Each read combines the main dispatcher with a new Job, so code launched here runs on the
     * main thread apart from the withContext(Dispatchers.IO) steps.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun viewCreated() {
    }

    /**
     * Chooses the click reaction from the current status string; a null or unlisted status does
     * nothing. For example, "paused" opens the resume dialog and "download" (already downloaded)
     * opens the delete dialog.
     */
    fun onDownloadContentClick() {
        when (test?.download?.status) {
            "downloading" -> onPauseDownload()
            "error_network" -> onErrorDownload()
            "paused" -> onResumeDownload()
            "need_update" -> onUpdateClick()
            "in_queue" -> onRemoveFromQueueDownload()
            "none" -> onDownload()
            "download" -> onRemoveDownload()
            "error_no_space" -> onErrorNoSpace()
        }
    }

    /**
     * The download starts only after the user confirms the network warning, inside the lambda. It
     * needs to be online and the test needs a downloadable. An exception thrown by these checks is
     * reported as a connection error.
     */
    private fun onDownload() {
        try {
            if (interactor.isOnline()) {
                test?.download?.downloadable?.let { downloadable ->
                    view.showNetworkWarningDialog {
                        download(
                            downloadable
                        )
                    }
                }
            } else {
                view.showConnectionError()
            }
        } catch (error: Throwable) {
            view.showConnectionError()
            error.printStackTrace()
        }
    }

    /**
     * The queued-item dialog is skipped when the test has no name.
     */
    private fun onRemoveFromQueueDownload() {
        test?.let { ByName ->
            ByName.name?.let { view.showDownloadableInQueueDialog(it) }
        }
    }

    /**
     * The dialog gets the downloadable so its buttons, handled in dialogsBtnActions, can act on
     * it.
     */
    private fun onResumeDownload() {
        test?.let { contentById ->
            contentById.download?.downloadable?.let { downloadable ->
                view.showOnPauseClickDialog(
                    contentById.name,
                    downloadable
                )
            }
        }
    }

    private fun onPauseDownload() {
        test?.let { ByName ->
            ByName.name?.let { view.showMaterialInDownloadingDialog(it) }
        }
    }

    private fun onUpdateClick() {
        view.showOnUpdateClickDialog()
    }

    private fun onRemoveDownload() {
        test?.let { contentById ->
            contentById.download?.downloadable?.let { it ->
                view.showOnDownloadedClickDialog(
                    contentById.name,
                    it
                )
            }
        }
    }

    private fun onErrorDownload() {
        view.showProblemsWithDownloadDialog()
    }

    private fun onErrorNoSpace() {
        view.showNoFreeSpaceDialog()
    }

    /**
     * The content must fit in free space. If this downloadable is already the current one, the
     * download is only requested again; otherwise the analytics event is sent first, and a toast
     * appears when the queue is not empty after the request.
     */
    private fun download(downloadable: Downloadable) {
        if (interactor.hasFreeSpace(downloadable.size)) {
            if (interactor.getCurrentDownloadable() == downloadable) {
                test?.let { interactor.download(it.id) }
            } else {
                analyticService.sendTestDownloadContentClickEvent()
                test?.let { interactor.download(it.id) }
                if (!interactor.isEmptyQueue()) view.showAddedToDownloadsToast()
            }
            updateDownloadableState(downloadable)
        } else {
            view.showNoFreeSpaceError()
        }
    }

    /**
     * The closure runs on IO and receives statusRef. The second part of its returned pair is the
     * new status, and statusRef's value afterward is taken as the earlier one. Example: before
     * "none", after "in_queue" shows the queue toast; before "in_queue" shows none. The view is
     * then refreshed on the main thread.
     */
    private fun updateDownloadableState(download: Downloadable) {
        try {
            launch(coroutineContext) {
                val statusRef = AtomicReference<String?>()
                val (_, after) = withContext(
                    Dispatchers.IO,
                    TestDetailsPresenterUpdateDownloadableStateClosure1x1(
                        this@TestDetailsPresenter,
                        download,
                        statusRef
                    )
                )
                val before = statusRef.get()
                if (after == "in_queue" && before != "in_queue") {
                    view.showAddedToDownloadsQueueToast()
                }
                setDownloadStatus()
            }
        } catch (error: Throwable) {
            error.printStackTrace()
        }
    }

    /**
     * Reads the status fresh from the interactor and stores it in test.download, so the next
     * onDownloadContentClick acts on it. If the test or its download is null, the assignment is
     * skipped, the when sees null, and the plain download state is shown.
     */
    private fun setDownloadStatus() {
        test?.download?.status = interactor.getContentDownloadStatus(arguments.id)
        when (test?.download?.status) {
            "downloading" -> {
                view.setDownloadContentInProgressState()
                // Progress and total size are shown together with the in-progress state.
                val progress = interactor.getActualProgress(arguments.id)
                view.setDownloadContentProgress(
                    progress,
                    interactor.getContentSize(arguments.id)
                )
            }
            "error_network" -> view.setDownloadContentErrorNetworkState()
            "paused" -> {
                // In the paused state the progress stays visible, so a resumed download does not
                // appear to restart from zero.
                val progress: Int = interactor.getActualProgress(arguments.id)
                view.setDownloadContentProgress(
                    progress,
                    interactor.getContentSize(arguments.id)
                )
                view.setDownloadContentPausedState()
            }
            "need_update" -> view.setDownloadContentNeedUpdateState()
            "in_queue" -> view.setDownloadContentInQueueState()
            "none" -> view.setDownloadContentDownloadState()
            "download" -> view.setDownloadContentDownloadedState()
            "error_no_space" -> view.setDownloadContentErrorNoSpaceState()
            else -> view.setDownloadContentDownloadState()
        }
    }

    /**
     * Only the dialog button's component data matters here; the argument string is ignored.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        dialogsBtnActions(item)
    }

    override fun showed() {
        // The progress listener and a background sync start before the base class handles showing.
        // The event-bus listener is added last, and hided undoes both registrations.
        interactor.registerProgressListener(this)
        synchronizationService.sync(EmptyUpdateListener())

        super.showed()
        eventBus.addListener(this)
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        val id = arguments.id
        // Stops here if loadData found no test for the id.
        val test = test ?: return

        val statistic: TestStatistic = interactor.getTestStatistic(id)
        // Global test settings merged with the test's own settings; allowSeeDetails below comes
        // from this result.
        val settings: TestSettings = settingsProvider.settings.merge(test.testSettings)

        this.statistic = statistic
        this.testSettings = settings

        view.setName(test.name)
        view.setDescription(test.description)
        // Only a test with questions fills the screen; otherwise only the empty-questions
        // analytics event is sent.
        if (test.questions.isNotEmpty()) {
            view.setQuestionCount(test.questionCount)
            view.setTurn(statistic.currentTurn, test.turnsCount)
            view.setLevelName(test.level?.name ?: "")

            // certificate
            if (provider.isModuleAvailable("certificates")) {
                // The certificate row depends on the "certificates" module being available.
                view.setCertificate(statistic.certificate)
            }
            setTime(test.timeLimit)

            // Buttons need an available level and a nonzero question count. Details needs at least
            // one finished turn, allowSeeDetails and no pending check. Start stays while turns
            // remain: currentTurn 2 of turnsCount 3 shows it, 3 of 3 hides it.
            if (test.level?.isAvailable == true && test.questionCount != 0) {
                if (statistic.currentTurn > 0 && settings.allowSeeDetails && !statistic.isChecking) {
                    view.showDetailsButton()
                } else {
                    view.hideDetailsButton()
                }
                if (statistic.currentTurn < test.turnsCount) {
                    view.showStartButton()
                } else {
                    view.hideStartButton()
                }
            } else {
                view.hideButtons()
            }
            view.showIsChecking(statistic.isChecking)

            if (interactor.hasTestContent(id)) {
                view.showDownloadContentButton()
                setDownloadStatus()
            } else {
                view.hideDownloadContentButton()
            }

            // Overrides the branch above and hides the content button when nothing is downloaded,
            // details are not allowed, and every turn is used, because the content has no further
            // use.
            if (interactor.getContentDownloadStatus(test.id) == "none" &&
                !settings.allowSeeDetails &&
                statistic.currentTurn == test.turnsCount
            ) {
                view.hideDownloadContentButton()
            }

            // The new and checked flags are cleared locally and synced, so they are acted on once
            // per view of the test.
            if (test.isNew || test.isChecked) {
                if (test.isNew) {
                    test.isNew = false
                    interactor.syncIsNewChange(test)
                    interactor.clearIsNew(test.id)
                }
                if (test.isChecked) {
                    test.isChecked = false
                    interactor.syncIsChecked(test)
                }
            }

            if (test.isFavorite) view.setIsFavoriteActive()
            else view.setIsFavoriteInactive()

        } else {
            analyticService.sendTestEmptyQuestionsOrAnswersEvent()
        }
    }

    override fun loadData(): Boolean {
        // Returns false when the interactor has no test for this id.
        test = interactor.getTest(arguments.id)
        return test != null
    }

    private fun onEmptyQuestions() {
        analyticService.sendTestEmptyQuestionsOrAnswersEvent()
        router.back()
    }

    override fun hided() {
        eventBus.removeListener(this)
        interactor.unregisterProgressListener(this)
    }

    fun onDetailsClick() {
        // Opening details is blocked while a video conference runs.
        if (videoConferenceProvider.videoConference.isConferenceRunning) {
            view.showVideoConferenceRunningWarning()
        } else {
            router.startTestFinalDetailsScreen(this.arguments.id, true)
        }
    }

    fun onStartTestClick() {
        // The open-click event is sent before the conference check, so it is recorded even when
        // the start is blocked.
        analyticService.sendTestOpenClickEvent()

        if (videoConferenceProvider.videoConference.isConferenceRunning) {
            view.showVideoConferenceRunningWarning()
        } else {
            val id = arguments.id
            val test = test ?: return
            // Offline, a test that has content must be fully downloaded (status "download") before
            // it starts. For example, offline with "paused" shows the alert, while offline with
            // "download" starts the test.
            if (!interactor.isOnline()) {
                if (interactor.hasTestContent(id) &&
                    interactor.getContentDownloadStatus(id) != "download"
                ) {
                    view.showAlertHasContent()
                } else {
                    analyticService.sendTestStartEvent(id, test.name)
                    if (strictMode) {
                        router.startTestProcessAlertScreen(id)
                    } else {
                        router.startTestProcessScreen(id)
                    }
                }
            } else {
                // Online, any unfinished download state, such as "in_queue" or "paused", is
                // removed before the test starts; "download" and "none" are kept.
                val downloadStatus: String = interactor.getContentDownloadStatus(id)
                if (!listOf("download", "none").contains(downloadStatus)) {
                    interactor.removeDownloading(id)
                }
                analyticService.sendTestStartEvent(id, test.name)
                if (strictMode) {
                    router.startTestProcessAlertScreen(id)
                } else {
                    router.startTestProcessScreen(id)
                }
            }
        }
    }

    /**
     * Integer division truncates: a 90-second limit shows 1 minute, and 59 seconds shows 0.
     */
    private fun setTime(sec: Int) {
        val time = sec / 60
        view.setTestTime(time)
    }

    override fun receiveData() {
        // The placeholder stays until the sync ends. Success and failure go to the base-class
        // handlers, and failure also shows the no-network toast.
        view.showPlaceHolder()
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
     * Only SyncDone is handled: it marks the data stale and reloads it. All other events are
     * ignored.
     */
    override fun onEvent(event: AppEvent) {
        when (event) {
            is CoreEvents.SyncDone -> {
                needReload()
                reloadData()
            }
        }
    }

    /**
     * Dialog buttons carry a TypeStringComponent whose type string picks the action. Returns true
     * when handled, and false when there is no test or downloadable, or the type is unknown.
     * "update", "continue" and "try_again" all go back through onDownload, so the online check and
     * warning dialog repeat.
     */
    private fun dialogsBtnActions(data: ComponentData): Boolean {
        test?.let { test ->
            test.download?.downloadable?.let {
                when ((data.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type) {
                    "support" -> router.startSupportScreen()
                    "update" -> onDownload()
                    "download_first" -> checkSizeAndDownload(it) {
                        // "download_first" skips the queue order by calling downloadImmediately,
                        // after the same space check as a normal download.
                        interactor.downloadImmediately(
                            test.id
                        )
                    }
                    "continue" -> onDownload()
                    "try_again" -> onDownload()
                    "delete" -> {
                        view.showDownloadDeletedToast()
                        interactor.removeDownloading(test.id)
                        analyticService.sendTestDeleteContentClickEvent()
                    }
                    "pause" -> interactor.pauseDownloading(test.id)
                    "to_downloads" -> onGoToDownloadsClick()
                    "to_storage" -> onGoToStorageCLick()
                    else -> return false
                }
                return true
            }
        }
        return false
    }

    /**
     * Same flow as download(), with the request supplied as a callback; a lack of space here shows
     * the dialog instead of the error.
     */
    private fun checkSizeAndDownload(
        downloadable: Downloadable,
        callback: () -> Unit = TestDetailsPresenterCheckSizeAndDownloadClosure(this)
    ) {
        if (interactor.hasFreeSpace(downloadable.size)) {
            if (interactor.getCurrentDownloadable() == downloadable) {
                callback()
            } else {
                analyticService.sendTestDownloadContentClickEvent()
                callback()
                if (!interactor.isEmptyQueue()) view.showAddedToDownloadsToast()
            }
            updateDownloadableState(downloadable)
        } else view.showNoFreeSpaceDialog()
    }

    private fun onGoToStorageCLick() {
        // Opens the system internal-storage settings so the user can free space; the request code
        // is 0.
        val intent = Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS)
        ActivityCompat.startActivityForResult(view.activity, intent, 0, null)
    }

    private fun onGoToDownloadsClick() {
        BaseApp.getApplication().assembly.getInstance(ProfileModuleLauncher::class.java)
            .startDownloadsScreen()
    }

    fun onClickCertificate(certificate: Certificate) {
        router.startCertificateScreen(certificate, isTablet)
    }

    /**
     * The toggle is applied to the in-memory test and the view at once, and saved later on IO by
     * the closure. Analytics is sent only when a test is added to favorites.
     */
    fun onFavoriteClick() {
        val test = test ?: return
        test.isFavorite = !test.isFavorite
        if (test.isFavorite) {
            analyticService.sendTestAddToFavoriteEvent()

            view.showFavoriteAddedMessage()
            view.setIsFavoriteActive()
        } else {
            view.showFavoriteRemovedMessage()
            view.setIsFavoriteInactive()
        }
        launch(coroutineContext) {
            withContext(
                Dispatchers.IO,
                TestDetailsPresenterOnFavoriteClickClosure1x1(this@TestDetailsPresenter, test)
            )
        }
    }

    override fun onQueued(downloadable: Downloadable?) {}

    override fun onStart(downloadable: Downloadable) {
        // Start, complete, progress and error callbacks react only to an AttestationDownloadable
        // whose id is this screen's id; stop and remove refresh the view for any downloadable.
        if (downloadable.id == contentId && downloadable is AttestationDownloadable) {
            setDownloadStatus()
        }
    }

    override fun onComplete(downloadable: Downloadable) {
        if (downloadable.id == contentId && downloadable is AttestationDownloadable) {
            setDownloadStatus()
        }
    }

    override fun onStop(downloadable: Downloadable?) {
        setDownloadStatus()
    }

    override fun onProgress(downloadable: Downloadable, progress: Int) {
        if (downloadable.id == contentId && downloadable is AttestationDownloadable) {
            // Progress outside 0..100, for example -1 or 150, refreshes only the state and leaves
            // the progress bar unchanged.
            if (progress > 100 || progress < 0) {
                setDownloadStatus()
                return
            }
            setDownloadStatus()
            view.setDownloadContentProgress(progress, interactor.getContentSize(arguments.id))
        }
    }

    override fun onRemove(downloadable: Downloadable?) {
        setDownloadStatus()
    }

    override fun onError(downloadable: Downloadable, error: Throwable?) {
        if (downloadable.id == contentId && downloadable is AttestationDownloadable) {
            setDownloadStatus()
        }
    }

    /**
     * The id compared against downloadable ids in the progress callbacks, the same as
     * arguments.id.
     */
    private val contentId: Int
        get() = arguments.id
}
