/*
 * Drives the learning program details screen: it loads the program through the interactor, splits
 * the returned MapComponent into sections, header, progress and rating parts, and pushes each part
 * to the view. setData caches header, downloadable, programProgressComponent and ratingComponent,
 * and the click handlers, download callbacks and rating logic all read those cached values, so
 * they act only after a load has succeeded. Material taps are routed by their type string, and the
 * program's current download status and network state can turn a tap into a warning dialog. Flags
 * such as isRatingShown, isFromRating, isFromMaterial and needDownload carry state between
 * lifecycle callbacks, result callbacks and the next load. Coroutines run on Main with one shared
 * SupervisorJob, and destroy cancels their children.
 */
package com.elberex.learningprograms.screens.details

import android.content.Intent
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.AddMarkAvailableComponent
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.Certificate
import com.elberex.core.data.CommentsCountComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.HasImagesComponent
import com.elberex.core.data.HasMaterialsComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsAllowCommentingComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsFeedbackAvailableComponent
import com.elberex.core.data.IsFeedbackWatchAvailableComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsMaterialUnsupportedComponent
import com.elberex.core.data.IsMobileIncompatComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsOfflineComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.MapComponent
import com.elberex.core.data.PdfSettingsComponent
import com.elberex.core.data.PointsFromMaxPointsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.ReviewCountComponent
import com.elberex.core.data.ScormDataComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsAppFromMarket
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.parser.WebUrlFormatter
import com.elberex.core.screens.ResultListener
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.screens.profile.ProfileModuleLauncher
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.services.MaterialDoesNotExistsException
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.Source
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.downloadable.Downloadable
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.deeplinks.LearningProgramFormatter
import com.elberex.learningprograms.deeplinks.LearningProgramFormatterArguments
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.learningprograms.services.StatusMaterialProvider
import com.elberex.screens.ResultScreenArguments
import com.elberex.core.isPdf
import com.elberex.core.toggle
import com.elberex.core.getModuleConfiguration
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.services.repository.runCoroutineWithEmitter
import java.io.File
import java.util.Locale
import javax.inject.Inject
import kotlin.math.round
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * The three injected booleans control behaviour. isTablet selects the tablet rules for the rating
 * bar and for hiding the placeholder, isMarket is required before the rate-app dialog can appear,
 * and strictMode feeds the hint flag of the test dialog. The implemented interfaces make this
 * presenter its own click, download progress, chip and result callback, and the CoroutineScope for
 * its own launches.
 */
class LearningProgramDetailsPresenter @Inject constructor(
    val stringProvider: LearningProgramStringProvider,
    val networkStateProvider: NetworkStateProvider,
    @IsTablet val isTablet: Boolean,
    @IsAppFromMarket val isMarket: Boolean,
    @TestStrictMode val strictMode: Boolean
) : BaseDetailsPresenter<LearningProgramsRouter, LearningProgramDetailsView, LearningProgramDetailsInteractor, LearningProgramDetailsArgument>(),
    OnComponentClickListener,
    DownloadProgressListener,
    ChipListener,
    CoroutineScope,
    ResultListener<Any?> {

    /**
     * These services are looked up from the application assembly once, when the presenter is
     * built, and are not supplied through the constructor. The tracker is internal, so code
     * outside this class in the module can also send events through it.
     */
    internal val tracker = BaseApp.getApplication()
        .assembly
        .getInstance(LearningProgramsAnalyitcService::class.java)
    private val statusMaterialProvider = BaseApp.getApplication()
        .assembly
        .getInstance(StatusMaterialProvider::class.java)
    private val timeHandler = BaseApp.getApplication()
        .assembly
        .getInstance(ElberexTimeHandler::class.java)
    private val rateAppService = BaseApp.getApplication()
        .assembly
        .getInstance(RateAppService::class.java)
    private val keyStore = BaseApp.getApplication()
        .assembly
        .getInstance(KeyValueStore::class.java)
    private val config = BaseApp.getApplication()
        .assembly
        .getInstance(ConfigurationManager::class.java)
    /**
     * Resolved on first access only, which happens when getWebLinkToMaterial runs.
     */
    private val webUrlFormatter: WebUrlFormatter by lazy(LearningProgramDetailsPresenterSpecialInlinedLazyInjectClosure())
    /**
     * Makes sure the first-load timing events fire once per reload, even though getLearningProgram
     * can emit several times. The onCompleted callback resets it.
     */
    private var contentShowed: Boolean = false
    /**
     * Set on every setData call. The click handlers and showAllDescription read the program id and
     * title from it, setOffline and onFavoriteClick change its component set, and the helpers such
     * as inRating check it for markers.
     */
    private var header: ComponentData? = null
    private var programProgressComponent: ComponentData? = null
    private var ratingComponent: ComponentData? = null
    /**
     * Taken from the header's DownloadableComponent in setData. When it is null the download
     * button is hidden, and every download action returns early.
     */
    private var downloadable: Downloadable? = null
    /**
     * Becomes true once a SUCCESS or FAILURE status is seen. setData never sets it back to false,
     * so it stays true for the life of the presenter.
     */
    private var isProgramFinished: Boolean = false
    /**
     * Holds the last ReviewCountComponent count. When a rating component arrives without that
     * count, the previous value is kept.
     */
    private var feedbackCount: Int = 0
    /**
     * Set when the user opens one of several material types. Together with isCanShowRateAppDialog,
     * it lets the next onDataLoaded offer the rate-app dialog.
     */
    private var isFromMaterial: Boolean = false
    /**
     * Phone-only gate for the rating bar. It is cleared when the screen is hidden and on any
     * material click. It is set after a load completes and after a rating is picked, so later
     * updateRatingBar calls on a phone hide the bar.
     */
    private var isRatingShown: Boolean = false
    private var isFeedbackAvailable: Boolean = false
    /**
     * Set when the edit rating screen is opened from this screen. It lets setResultArguments show
     * a toast, and it lets isCanShowRateAppDialog ignore the status transition check.
     */
    private var isFromRating: Boolean = false
    private var sections: List<ComponentData> = listOf()
    private var isScrolled = false
    /**
     * Total size of all queued downloads, computed in reloadData.
     */
    internal var reservedSize = 0L
    /**
     * loadData returns this value. It turns false on MaterialDoesNotExistsException, or when a
     * network result carries no materials. onCompleted then marks the data as invalid.
     */
    private var isMaterialExists: Boolean = true
    /**
     * These two fields track the program's status transitions. setData shifts newStatus into
     * oldStatus only when the status changes, so the rate-app rule can tell that a program has
     * just reached SUCCESS.
     */
    private var oldStatus: StatusMaterial = StatusMaterial.ASSIGNED
    private var newStatus: StatusMaterial = StatusMaterial.ASSIGNED
    /**
     * Set by onResult when the material-not-available screen reports back. The next showed() then
     * calls onDownloadClick, which skips the not-available screen while this flag is set.
     */
    private var needDownload = false
    private var isChangeAssessments = false
    /**
     * The test start and test details actions are blocked while isConferenceRunning is true.
     */
    private val videoConference = BaseApp.getApplication()
        .assembly
        .getInstance(VideoConferenceProvider::class.java)
        .videoConference

    /**
     * While the program download is active, tapping a material of one of these types shows a wait
     * dialog or a queued dialog instead of opening the material.
     */
    private val typesForWaitDownloading =
        arrayOf("document", "presentation", "table", "file")
    /**
     * Materials of these types need a network connection unless the whole program download has
     * completed.
     */
    private val typesForNeedOnline =
        arrayOf("document", "presentation", "table", "image", "file", "html", "scorm", "video")
    private val typesForNeedDownloading = arrayOf<String>()

    // Shared by all coroutines of this presenter so destroy() can cancel them
    private val job = SupervisorJob()

    /**
     * Every launch without an explicit dispatcher runs on Main and is a child of job. A failing
     * child does not cancel the others, because job is a SupervisorJob.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Starts the load-content timer and the first-load timer. reloadData's callbacks stop them
     * when data arrives and when loading completes.
     */
    override fun viewCreated() {
        super.viewCreated()
        tracker.startLoadContentScreenEvent(screen.javaClass.name)
        tracker.startFirstLoadScreenEvent(screen.javaClass.name)
    }

    /**
     * The download listener is registered each time the screen becomes visible and unregistered in
     * hided, so download callbacks reach this presenter only while it is shown.
     */
    override fun showed() {
        super.showed()
        interactor.clearFirstVideoWatched()
        interactor.registerDownloadProgressListener(this)
        // Resumes a download the user asked for on the material-not-available screen; onResult
        // raised this flag.
        if (needDownload) {
            onDownloadClick()
        }
    }

    /**
     * Clearing isRatingShown lets the phone rating bar appear again after the user comes back to
     * the screen.
     */
    override fun hided() {
        super.hided()
        isRatingShown = false
        interactor
            .unregisterDownloadProgressListener(this)
    }

    /**
     * Starts two independent requests: the total size of the download queue, and the program
     * itself. Neither request waits for the other.
     */
    override fun reloadData() {
        tracker.startCategoriesLoadEvent()
        runCoroutineWithEmitter(
            MainThreadEmitBuilder<Long>()
                .onSuccess { result, _ ->
                    reservedSize = result
                }
                .build(),
            {
                // Entries without a downloadable count as zero. For example, queued sizes of 10,
                // null and 5 give a reservedSize of 15.
                var result = 0L
                for (download in interactor.getDownloadsInQueue()) {
                    result += download.downloadable?.size ?: 0L
                }
                result
            }
        )
        // onSuccess may run once for each emission, and its branches compare source against CACHE
        // and NETWORK. onCompleted and onError follow the last emission.
        interactor.getLearningProgram(
            arguments.id,
            MainThreadEmitBuilder<ComponentData>()
                .onSuccess { component, source ->
                    var hasMaterials = false
                    (component.data[MapComponent::class.java] as? MapComponent)?.let { components ->
                        tracker.checkpointMaterialsLoadEvent(source.name)
                        // A missing sections_component, or one without a ListComponent, gives an
                        // empty section list rather than null.
                        sections = components.map["sections_component"]
                            ?.let {
                                (it.data[ListComponent::class.java] as? ListComponent)?.items
                            }
                            ?: listOf()
                        val header = components.map["header_component"]
                        // hasMaterials stays false when there is no header, or when the result has
                        // no MapComponent at all.
                        hasMaterials = header?.contains(HasMaterialsComponent) ?: false
                        // setData must run before scrollToMaterial, because scrolling searches the
                        // sections that setData has just stored.
                        setData(
                            list = sections,
                            header = header,
                            programProgressComponent =
                            components.map["progress_component"],
                            ratingComponent = components.map["rating_component"]
                        )
                        // Only the first emission of each load stops the first-load timer and
                        // starts the second-load timer.
                        if (!contentShowed) {
                            contentShowed = true
                            tracker.stopFirstLoadScreenEvent(screen.javaClass.name, source)
                            tracker.startSecondLoadScreenEvent(screen.javaClass.name)
                        }
                        // Cached data skips the rating bar update here. onDataLoaded still
                        // refreshes the bar whenever that branch runs.
                        if (source != Source.CACHE) {
                            updateRatingBar()
                        }
                        scrollToMaterial()
                    }
                    // A cached emission without materials shows the placeholder and waits for more
                    // data. A network emission always finishes loading and stores whether it had
                    // materials.
                    if (source == Source.NETWORK || hasMaterials) {
                        isMaterialExists = hasMaterials
                        if (isTablet) {
                            view.hidePlaceHolder()
                        }
                        view.onDataLoaded()
                        onDataLoaded()
                    } else {
                        view.showPlaceHolder()
                    }
                }
                .onError {
                    // Only this exception marks the program as missing. Any other error leaves
                    // isMaterialExists unchanged.
                    if (it is MaterialDoesNotExistsException) {
                        isMaterialExists = false
                    }
                }
                .onCompleted {
                    // Prepares for the next reload and stops the remaining timers. Setting
                    // isRatingShown to true hides the phone rating bar on later updates until the
                    // user clicks a material or leaves the screen.
                    contentShowed = false
                    tracker.stopSecondLoadScreenEvent(screen.javaClass.name)
                    tracker.stopLoadContentScreenEvent(screen.javaClass.name)
                    isRatingShown = true
                    // Clearing the target material means later loads scroll to the first material
                    // that is not passed, instead of the linked one.
                    arguments.materialId = null
                    if (!isMaterialExists) {
                        view.onDataNotLoaded()
                        onDataInvalid()
                    }
                }
                .build()
        )
    }

    /**
     * The rate-app dialog is offered only when the user has come back from opening a material and
     * all rate conditions hold.
     */
    override fun onDataLoaded() {
        super.onDataLoaded()
        view.showContent()
        if (isFromMaterial && isCanShowRateAppDialog()) {
            showRateAppDialog()
        }
        updateRatingBar()
    }

    override fun onDataInvalid() {
        super.onDataInvalid()
        view.hideContent()
    }

    /**
     * Stores the four parts and renders them in order: header fields, the section list, the
     * progress block, the rating block, and finally the status transition. It runs on every
     * emission, so each step sets or clears its view elements again.
     */
    fun setData(
        list: List<ComponentData>,
        header: ComponentData?,
        programProgressComponent: ComponentData?,
        ratingComponent: ComponentData?
    ) {
        this.header = header
        this.programProgressComponent = programProgressComponent
        this.ratingComponent = ratingComponent
        // Each header component is optional. A component that is present shows its view element,
        // and most missing ones leave the view as it is. Description and favorite are the
        // exceptions, since they are set on both branches.
        header?.let { component ->
            (component.data[DownloadableComponent::class.java] as? DownloadableComponent)
                ?.let { downloadable = it.downloadable }
            // Title
            view.setTitleHeader(
                (component.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
            )
            val descriptionComponent =
                component.data[DescriptionComponent::class.java] as? DescriptionComponent
            if (descriptionComponent != null) {
                // A DescriptionComponent with a null description still shows the description area,
                // with an empty string.
                view.showDescription(descriptionComponent.description ?: "")
            } else {
                view.hideDescription()
            }
            val imageWideErrorResourceComponent =
                component.data[ImageWideErrorResourceComponent::class.java] as? ImageWideErrorResourceComponent
            imageWideErrorResourceComponent?.let {
                view.setImage(
                    it.image,
                    it.errorDescResource
                )
            }
            (component.data[IsNecessarilyComponent::class.java] as? IsNecessarilyComponent)
                ?.let { view.showNecessarity() }
            val statusString =
                component.data[StatusStringWithTextComponent::class.java] as? StatusStringWithTextComponent
            statusString?.let { view.showTakeTo(it.text, it.color) }
            // The may-earn-points hint needs the InRatingComponent marker and a maxPoints above
            // zero. For example, a maxPoints of 0 shows nothing.
            if ((component.data[InRatingComponent::class.java] as? InRatingComponent) != null)
                programProgressComponent?.let { value ->
                    (value.data[PointsFromMaxPointsComponent::class.java]
                            as? PointsFromMaxPointsComponent)
                        ?.let {
                            val maxPoints = it.maxPoints
                            if (maxPoints > 0) {
                                view.showMayEarnPoints(stringProvider.getCanEarnPointsText(maxPoints))
                            }
                        }
                }
            (component.data[IsOfflineComponent::class.java] as? IsOfflineComponent)
                ?.let {
                    view.showOffline()
                    // Adds the offline marker back to the cached header, which onRemove and
                    // deleteDownloadable later take away.
                    setOffline(true)
                }
            (component.data[TagListComponent::class.java] as? TagListComponent)
                ?.tags
                ?.filter {
                    (
                        it.data[TagComponent::class.java] as?
                            TagComponent
                        )?.tagTitle?.isNotEmpty() == true
                }
                ?.let { view.showTags(it) }
            if ((component.data[IsFavoriteComponent::class.java] as? IsFavoriteComponent) != null) {
                view.setIsFavoriteActive()
            } else {
                view.setIsFavoriteInactive()
            }
        }
        // updateMoreOption only starts a text measurement, and the more-about control is decided
        // later with that result.
        view.setData(list)
        updateMoreOption()
        updateDownloadableState()
        // Reset to true on every call. In reloadData, the branch that runs after setData can set
        // it back to false when a network result has no materials.
        isMaterialExists = true
        programProgressComponent?.let { it ->
            val statusComponent = it.data[StatusComponent::class.java] as? StatusComponent
            val progressComponent = it.data[ProgressComponent::class.java] as? ProgressComponent
            val pointsFromMaxPoints = it.data[PointsFromMaxPointsComponent::class.java]
                as? PointsFromMaxPointsComponent
            val statistics = mutableListOf<String>()
            // kotlin.math.round rounds halves to even, so 42.6 gives 43 and 66.5 gives 66. A
            // missing ProgressComponent gives 0.
            val progress = round(progressComponent?.count ?: 0f).toInt()
            // Produces the percent entry; for example, 43 becomes "43%". The points entry is added
            // only when maxPoints is above zero.
            statistics.add(String.format("%d%%", progress))
            pointsFromMaxPoints?.let { item ->
                val maxPoints = item.maxPoints
                if (maxPoints > 0) {
                    val statusProgress =
                        stringProvider.getPointsFromPointsText(item.value, maxPoints)
                    statistics.add(statusProgress)
                }
            }
            // Clears all progress views first, so a status change does not leave views from the
            // previous state on screen.
            hideProgressViews()
            // Only the first status in the list decides the layout. A missing StatusComponent or
            // an empty list leaves everything hidden.
            statusComponent?.statusMaterials?.firstOrNull()
                ?.let {
                    // The entries are joined with " · ", for example "43% · " followed by the
                    // points text.
                    val description = statistics.joinToString(" · ")
                    when (it) {
                        StatusMaterial.SUCCESS -> {
                            isProgramFinished = true
                            view.showSuccessIndicator()
                            view.showPointsText(stringProvider.passedText)
                            view.hideProgress()
                            view.showDescriptionPercent(description)
                        }
                        StatusMaterial.FAILURE -> {
                            isProgramFinished = true
                            view.showFailureIndicator()
                            view.showPointsText(stringProvider.notPassedText)
                            view.hideProgress()
                            view.showDescriptionPercent(description)
                        }
                        StatusMaterial.IN_PROGRESS -> {
                            // With two entries, the joined line goes to the points text and the
                            // percent view is hidden. With only the percent, joinToString of that
                            // single entry gives just "43%".
                            if (statistics.size > 1) {
                                view.showPointsText(description)
                                view.hidePercent()
                            } else {
                                view.hidePointsText()
                                view.showPercent(statistics.joinToString())
                            }
                            view.showProgress(progress)
                            view.hideDescriptionPercent()
                            view.hideIndicator()
                        }
                        else -> {
                            if (statistics.size > 1) {
                                view.showPointsText(description)
                                view.hidePercent()
                            } else {
                                view.hidePointsText()
                                view.showPercent(statistics.joinToString())
                            }
                            view.showProgress(progress)
                            view.hideDescriptionPercent()
                            view.hideIndicator()
                        }
                    }
                }
            // Comment counts are shown only when commenting is allowed. New comments take
            // precedence over the total count, and when both are zero the count is hidden.
            if (it.contains(IsAllowCommentingComponent)) {
                view.showCommentsButton()
                (it.data[CommentsCountComponent::class.java]
                        as? CommentsCountComponent
                        )?.let { commentsComponent ->
                    when {
                        commentsComponent.newCommentsCount > 0 -> {
                            view.setCommentsNewCount(commentsComponent.newCommentsCount)
                        }
                        commentsComponent.commentCount > 0 -> {
                            view.setCommentsCount(commentsComponent.commentCount)
                        }
                        else -> {
                            view.hideCommentsCount()
                        }
                    }
                }
            } else {
                view.hideCommentsButton()
            }
        }
        // The rating block is shown only when feedback is available. feedbackCount is updated only
        // when a ReviewCountComponent is present.
        ratingComponent?.let { ratingComponent ->
            if (ratingComponent.contains(IsFeedbackAvailableComponent)) {
                (
                    ratingComponent.data[ReviewCountComponent::class.java]
                        as? ReviewCountComponent
                    )?.let { reviewCountComponent ->
                    feedbackCount = reviewCountComponent.count
                }
                if (ratingComponent.contains(IsFeedbackAvailableComponent)) {
                    isFeedbackAvailable = true
                }
                (ratingComponent.data[AverageScoreComponent::class.java] as? AverageScoreComponent)
                    ?.let { avScoreComp ->
                        view.showAwerageScore(avScoreComp.scoreText)
                        // When enough marks exist, the review count is shown and the field is
                        // enabled if the user may watch feedback. Without watch access, a user who
                        // has marked gets the change-mark control, and everyone else sees a
                        // disabled count. When there are too few marks, only the change-mark
                        // control or a hidden count remains.
                        if (avScoreComp.isMarksEnoughForView) {
                            if (!ratingComponent.contains(IsFeedbackWatchAvailableComponent)) {
                                if (!avScoreComp.isScoreMarked) {
                                    view.showReviewsCount(feedbackCount)
                                    view.disableReviewsField()
                                } else {
                                    view.setChangeMark()
                                }
                            } else {
                                view.showReviewsCount(feedbackCount)
                                view.enableReviewsField()
                            }
                        } else {
                            if (avScoreComp.isScoreMarked) {
                                view.setChangeMark()
                            } else {
                                view.hideReviewsCount()
                            }
                        }
                        if (avScoreComp.isScoreMarked) {
                            view.setUserHasReview()
                        }
                    }
            }
        }
        // oldStatus moves only on a real change. For example, a first load already at SUCCESS
        // gives old ASSIGNED and new SUCCESS. Later SUCCESS emissions keep that pair, so the two
        // values stay different until the status changes again.
        val newStatus = programProgressComponent?.data
            ?.get(StatusComponent::class.java)
            ?.let { it as? StatusComponent }
            ?.statusMaterials?.firstOrNull() ?: StatusMaterial.ASSIGNED
        if (newStatus != this.newStatus) {
            oldStatus = this.newStatus
            this.newStatus = newStatus
        }
    }

    /**
     * Receives the result of the edit rating screen. The cast expects
     * EditRatingResultScreenArguments. A toast appears only when the edit screen was opened from
     * this presenter, and the change-rating event is sent only for changed assessments.
     */
    override fun setResultArguments(arguments: ResultScreenArguments?) {
        super.setResultArguments(arguments)
        isChangeAssessments =
            (arguments as EditRatingResultScreenArguments).isChangeAssessment
        if (isFromRating && isChangeAssessments) {
            view.showToastChangeAssessments(isCanShowRateAppDialog())
            tracker.sendChangeRatingEvent()
        } else if (isFromRating && !isChangeAssessments) {
            view.showToastThxForReview(isCanShowRateAppDialog())
        }
    }

    /**
     * Without a target material, the view scrolls smoothly to the first row that is not passed.
     * With one, it jumps straight to that material's AdapterPositionComponent. A material that
     * cannot be found, or that has no position, causes no scroll.
     */
    fun scrollToMaterial() {
        if (arguments.materialId == null) {
            val position = getFirstNotPassedMaterialPosition(sections)
            view.scrollToMaterial(position, true)
        } else {
            arguments.materialId?.let {
                val material = getMaterialComponentById(it, sections)
                (material?.data?.get(AdapterPositionComponent::class.java)
                        as? AdapterPositionComponent)?.let {
                    view.scrollToMaterial(it.position, false)
                }
            }
        }
    }

    /**
     * Notifies rateAppService that a rate request was shown, in addition to showing the dialog.
     */
    fun showRateAppDialog() {
        view.showLikeUsDialog()
        rateAppService.onRateRequestEvent()
    }

    /**
     * Every condition must hold: a market build, a review allowed by rateAppService, and a good
     * last rating whenever feedback is available. On top of these, the program must have just
     * reached SUCCESS, or the user must have come from the rating screen. For example, SUCCESS
     * with old ASSIGNED, on a market build, with the last rating at 5 and review allowed, gives
     * true.
     */
    private fun isCanShowRateAppDialog(): Boolean {
        val materials = programProgressComponent?.data
            ?.get(StatusComponent::class.java)
            ?.let { it as? StatusComponent }
            ?.statusMaterials
        val status = materials?.firstOrNull()
            ?: StatusMaterial.ASSIGNED

        val progressIsHigh = if (isFeedbackAvailable) {
            // The stored rating must be 4 or higher. When feedback is not available, this
            // condition always passes.
            keyStore.getInt("last_rate_of_program") >= 4
        } else {
            true
        }
        val isCanLaunchReview = rateAppService.isCanLaunchReview

        val totalConditions = isMarket && progressIsHigh && isCanLaunchReview
        return ((status == StatusMaterial.SUCCESS && oldStatus != newStatus) || isFromRating) && totalConditions
    }

    /**
     * Nothing changes without a rating component. On a tablet, FAILURE shows the bar on its own,
     * while SUCCESS also needs AddMarkAvailableComponent. On a phone, the bar needs isRatingShown
     * to be false, the add-mark marker, and a finished status.
     */
    private fun updateRatingBar() {
        val materials = programProgressComponent?.data
            ?.get(StatusComponent::class.java)
            ?.let { it as? StatusComponent }
            ?.statusMaterials
        val status = materials?.firstOrNull() ?: StatusMaterial.ASSIGNED
        ratingComponent?.let {
            if (isTablet) {
                if (((it.contains(AddMarkAvailableComponent) && status == StatusMaterial.SUCCESS) || status == StatusMaterial.FAILURE)) {
                    view.showRatingBar()
                } else {
                    view.hideRatingBar()
                }
            } else {
                if (!isRatingShown && it.contains(AddMarkAvailableComponent) &&
                    (status == StatusMaterial.SUCCESS || status == StatusMaterial.FAILURE)
                ) {
                    view.showRatingBar()
                } else {
                    view.hideRatingBar()
                }
            }
        }
    }

    /**
     * Flattens the materials of all sections, then returns the first one whose IdComponent id
     * matches. It returns null when no material matches, or when the sections have no
     * ListComponent.
     */
    private fun getMaterialComponentById(
        id: Int,
        components: List<ComponentData>
    ): ComponentData? {
        val allMaterials = mutableListOf<ComponentData>()
        for (section in components) {
            val materials =
                (section.data[ListComponent::class.java] as? ListComponent)?.items ?: listOf()
            allMaterials.addAll(materials)
        }
        for (material in allMaterials) {
            val materialId = (material.data[IdComponent::class.java] as? IdComponent)?.id
            if (materialId != null && materialId == id) {
                return material
            }
        }
        return null
    }

    /**
     * Counts adapter rows, one for each section header and one for each material, up to the first
     * material with a NONE or ASSIGNED status. Sections without a ListComponent and materials
     * without a status are not counted at all. Example: section A holds a passed and an assigned
     * material, and section B holds a NONE material. The result is 2, the row of the assigned
     * material. When everything is passed, or the list is empty, the two counts match and the
     * result is 0.
     */
    private fun getFirstNotPassedMaterialPosition(components: List<ComponentData>): Int {
        var nmbrOfComponents = 0
        var nmbrOfComponentsAll = 0
        var isFoundNotPassedMaterial = false
        for (section in components) {
            val materials = (section.data[ListComponent::class.java] as? ListComponent)?.items
                ?: continue
            nmbrOfComponentsAll++
            if (!isFoundNotPassedMaterial) {
                nmbrOfComponents++
            }
            for (material in materials) {
                val statusMaterials =
                    (material.data[StatusComponent::class.java] as? StatusComponent)
                    ?.statusMaterials
                    ?: continue
                val notStarted = statusMaterials.contains(StatusMaterial.NONE)
                val assigned = statusMaterials.contains(StatusMaterial.ASSIGNED)
                val conditionForAddingPosition = !notStarted && !assigned
                if (conditionForAddingPosition && !isFoundNotPassedMaterial) {
                    nmbrOfComponents++
                } else {
                    isFoundNotPassedMaterial = true
                }
                nmbrOfComponentsAll++
            }
        }
        // Equal counts mean no material that is not passed was found, so the view scrolls to the
        // top.
        return if (nmbrOfComponentsAll == nmbrOfComponents) {
            0
        } else {
            nmbrOfComponents
        }
    }

    private fun hideProgressViews() {
        view.hideProgress()
        view.hidePointsText()
        view.hidePercent()
    }

    /**
     * Maps the interactor's status string to a download button state. Without a downloadable, only
     * the button is hidden. An unrecognised status leaves the button shown but changes nothing
     * else.
     */
    private fun updateDownloadableState() {
        downloadable?.let {
            view.showDownloadButton()
            when (interactor.getDownloadStatus(it)) {
                "downloading" -> {
                    val actualProgress = interactor.getActualProgress(it)
                    view.showDownloading(it.size, actualProgress)
                }
                "error_network" -> view.showErrorNoInternet()
                "paused" -> {
                    val actualProgress = interactor.getActualProgress(it)
                    view.showPausedDownloading(it.size, actualProgress)
                }
                "need_update" -> view.showNeedUpdate()
                "in_queue" -> view.showInQueue()
                "none" -> view.showNeedDownload(it.size)
                "download" -> view.showDownloaded(it.size)
                "error_no_space" -> view.showErrorNoSpace()
                else -> Unit
            }
        } ?: view.hideDownloadButton()
    }

    /**
     * Only asks the view to measure the text. invalidateMoreOption, with the measured result,
     * decides whether the more-about control is shown or hidden.
     */
    private fun updateMoreOption() {
        view.requestTextFit()
    }

    /**
     * More-about appears when the header carries any offline, rating, necessity or tag marker, or
     * when the text does not fit.
     */
    fun invalidateMoreOption(isTextDontFit: Boolean) {
        if (isOffline() || inRating() || isNecessarily() || hasTags() || isTextDontFit) {
            view.showMoreAbout()
        } else {
            view.hideMoreAbout()
        }
    }

    override fun loadData(): Boolean = isMaterialExists

    override fun receiveData() {
        onReceiveSuccess()
    }

    /**
     * Loads the material and its statistic off the main thread, then builds the dialog texts on
     * Main. For example, with 3 allowed attempts and 1 used, the start text is startAgain and
     * attempts is 2. With 0 allowed attempts, there is no start button. userId, date and details
     * appear only after at least one attempt.
     */
    private fun showTestDialog(id: Int) {
        launch(coroutineContext) {
            val material: LearningProgramMaterial? = withContext(
                Dispatchers.IO,
                LearningProgramDetailsPresenterShowTestDialogMaterialClosure1x1(this@LearningProgramDetailsPresenter, id)
            )
            if (material != null) {
                material.statistic = withContext(
                    Dispatchers.IO,
                    LearningProgramDetailsPresenterShowTestDialogClosure1x1(this@LearningProgramDetailsPresenter, id)
                )
            }
            val status = statusMaterialProvider.getStatusMaterial(material?.statistic)
            val materialName = material?.name
            // Tests that have not started get the generic dialog title. Otherwise the percent
            // appears only when isShowPercent is true, and the title is null.
            val title = if (status == StatusMaterial.NONE) {
                stringProvider.titleDialogTest
            } else {
                if (material?.isShowPercent == true) stringProvider.getPercent(
                    material?.statistic?.percent ?: 0
                ) else null
            }
            val percent = material?.statistic?.percent ?: 0
            // A score of exactly 100 selects the perfect text instead of the passed text.
            val text = if (material?.showResultText() == true) {
                when (status) {
                    StatusMaterial.SUCCESS -> {
                        if (percent == 100) {
                            material?.testPerfect
                        } else {
                            material?.testPassed
                        }
                    }
                    StatusMaterial.FAILURE -> material?.testFailed
                    else -> stringProvider.checkKnowledge
                }
            } else {
                ""
            }
            // The threshold line appears only when testBarrier is above zero.
            val threshold =
                if ((material?.testBarrier ?: 0) > 0) {
                    stringProvider.getThreshold(
                        stringProvider.getPercent(
                            material?.testBarrier ?: 0
                        )
                    )
                } else {
                    null
                }
            // date holds the user id after a "#", so 57 becomes "#57", and it is passed as userId.
            // time is the formatted current time and is passed as date.
            val date = String.format(Locale.getDefault(), "#%d", interactor.getUserId())
            val time = timeHandler.getFormattedDate(timeHandler.time)
            val startBtnText = if ((material?.attemptsCount ?: 0) > (
                    material?.statistic?.attempt ?: 0
                    )
            ) {
                if ((material?.statistic?.attempt ?: 0) == 0) {
                    stringProvider.startTest
                } else {
                    stringProvider.startAgain
                }
            } else {
                null
            }
            val details = if ((material?.statistic?.attempt ?: 0) > 0 &&
                material?.allowSeeDetails() == true
            ) {
                stringProvider.details
            } else {
                null
            }

            // The strict mode hint appears only while attempts remain and the strictMode flag is
            // on.
            val hasAttemptsLeft = (material?.statistic?.attempt ?: 0) < (material?.attemptsCount ?: 0)
            val isStrictMode = hasAttemptsLeft && strictMode
            val isShowPassword: Boolean = withContext(
                Dispatchers.IO,
                LearningProgramDetailsPresenterShowTestDialogShowSyncClosure1x1(this@LearningProgramDetailsPresenter)
            )

            view.showTestDialog(
                id = id,
                title = title,
                description = text,
                threshold = threshold,
                startText = startBtnText,
                detailsText = details,
                userId = if ((material?.statistic?.attempt ?: 0) != 0) date else null,
                date = if ((material?.statistic?.attempt ?: 0) != 0) time else null,
                showHint = isStrictMode,
                showSync = isShowPassword,
                materialName = materialName,
                attempts = (material?.attemptsCount ?: 0) - (
                    material?.statistic?.attempt
                        ?: 0
                    )
            )
        }
    }

    /**
     * Handles the buttons of the download dialogs, keyed by their TypeStringComponent type. It
     * returns true once it has acted, so onComponentClick stops there. An unknown or missing type
     * returns false, and the click is then treated as a material tap.
     */
    private fun dialogsBtnActions(component: ComponentData): Boolean {
        when ((component.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type) {
            "to_downloads" -> {
                onGoToDownloadsClick()
            }
            "pause" -> {
                pauseDownloading()
            }
            "support" -> {
                router.startSupportScreen()
            }
            "cd" -> {
                // Choosing a quality needs a network connection and applies only to a
                // QualityDownloadable. With any other downloadable type, nothing happens and no
                // toast appears.
                if (interactor.isOnline()) {
                    val downloadable = downloadable
                    if (downloadable is QualityDownloadable) {
                        downloadable.quality = "sd"
                        continueDownload()
                        view.showAddedToDownloadsToast()
                    }
                } else {
                    view.showNoNetworkToast()
                }
            }
            "hd" -> {
                if (interactor.isOnline()) {
                    val downloadable = downloadable
                    if (downloadable is QualityDownloadable) {
                        downloadable.quality = "hd"
                        continueDownload()
                        view.showAddedToDownloadsToast()
                    }
                } else {
                    view.showNoNetworkToast()
                }
            }
            "to_storage" -> {
                onGoToStorageCLick()
            }
            "update" -> continueDownload()
            "continue", "try_again" -> continueDownload()
            "delete" -> deleteDownloadable()
            "download_first" -> onDownloadNowClick()
            else -> return false
        }
        return true
    }

    /**
     * Checks run in order: dialog buttons, locked materials, the program's download state,
     * connectivity, and finally a type-specific handler. Each check can end the click early.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (dialogsBtnActions(item)) {
            return
        }
        // Lets the phone rating bar appear again on the next update.
        isRatingShown = false
        if (item.contains(IsLockComponent)) {
            tracker.sendAlertOpenUnavailableMaterialEvent()
            view.showMaterialUnavailableDialog()
            return
        }
        // A tap on a component without an id or a type string is ignored.
        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        val type = (item.data[TypeStringComponent::class.java] as? TypeStringComponent)
            ?.type ?: return
        // The program's download status, defaulting to "none" without a downloadable. The html,
        // scorm and longread handlers receive it.
        var status = "none"
        // Everything except a completed download counts as not downloaded
        var isNotDownloaded = true
        var isDownloaded = false
        var isLoading = false
        var needWaitContinue = false

        // "in_queue" sets isLoading but not needWaitContinue, so it leads to the in-queue dialog.
        // The other active or error states lead to the wait dialog.
        downloadable?.let {
            status = interactor.getDownloadStatus(it)
            when (status) {
                "download" -> {
                    isDownloaded = true
                    isNotDownloaded = false
                }
                "downloading" -> {
                    isLoading = true
                    needWaitContinue = true
                }
                "need_update" -> {
                    needWaitContinue = true
                    isLoading = true
                }
                "paused" -> {
                    needWaitContinue = true
                    isLoading = true
                }
                "in_queue" -> {
                    isLoading = true
                }
                "error_no_space" -> {
                    needWaitContinue = true
                    isLoading = true
                }
                "error_network" -> {
                    needWaitContinue = true
                    isLoading = true
                }
                else -> Unit
            }
        }
        // For example, a "paused" status with a "document" tap shows the wait dialog. Types
        // outside the list continue to the checks below.
        if (isLoading && typesForWaitDownloading.contains(type)) {
            val title = (item.data[TitleComponent::class.java] as? TitleComponent)?.title
                ?: ""
            if (needWaitContinue) {
                view.showWaitDownloadingDialog(title)
            } else {
                view.showDownloadableInQueueDialog(title)
            }
            return
        }
        val isConnected = networkStateProvider.isConnected
        // For example, a "video" tap while offline, on a program that is not fully downloaded,
        // shows this dialog. A "link" tap passes through.
        if (!isDownloaded && typesForNeedOnline.contains(type) && !isConnected) {
            view.showNoInternetMaterialsNotDownloadDialog()
            return
        }
        // Tests that contain images cannot be opened offline unless the program is downloaded.
        if (type == "test" && isNotDownloaded && !isConnected && item.contains(HasImagesComponent)) {
            view.showHasContentDialog()
            return
        }
        if (isNotDownloaded && typesForNeedDownloading.contains(type)) {
            view.showNeedDownloadMaterialsDialog(
                downloadable?.size ?: 0L
            )
        } else {
            val programId = header?.data?.get(IdComponent::class.java)
                ?.let { it as? IdComponent }?.id
            val programName = header?.data?.get(TitleComponent::class.java)
                ?.let { it as? TitleComponent }?.title
            val materialId =
                item.data[IdComponent::class.java]
                    ?.let { it as? IdComponent }?.id
            // Set to false by the else branch for unknown types. The fallback after the when
            // statement then handles those types.
            var isSupport = true
            when (type) {
                "certificate" -> {
                    // Certificates need a network connection. A missing LinkComponent or URL makes
                    // the tap do nothing.
                    if (isConnected) {
                        val programName =
                            header?.data?.get(TitleComponent::class.java)
                                ?.let { it as? TitleComponent }?.title
                        val link =
                            item.data[LinkComponent::class.java]?.let { it as? LinkComponent }

                        link?.let {
                            link.url?.let {
                                router.startCertificateScreen(
                                    Certificate(
                                        it,
                                        programName
                                    ),
                                    isTablet
                                )
                            }
                        }
                    } else {
                        view.showNoNetworkToast()
                    }
                }
                "test" -> {
                    isFromMaterial = true
                    // Tests that are being checked only show a notice
                    val status =
                        (item.data[StatusComponent::class.java] as? StatusComponent)
                            ?: return
                    // Tests under review only show a notice. Any other status opens the test
                    // dialog, after a checked marker has been cleared.
                    when (status.statusMaterials.first()) {
                        StatusMaterial.ON_CHECKING -> {
                            tracker.sendTestIsCheckedAlertEvent()
                            showTestOnCheckingDialog()
                        }
                        else -> {
                            if (item.contains(IsCheckedComponent)) {
                                interactor.dropChecked(id)
                            }
                            showTestDialog(id)
                        }
                    }
                }
                "html" -> {
                    // Opening goes through openWebMaterial, which can show warnings first based on
                    // the program's download status.
                    isFromMaterial = true
                    val title =
                        (item.data[TitleComponent::class.java] as? TitleComponent)?.title
                            ?: ""
                    val url =
                        (item.data[LinkComponent::class.java] as? LinkComponent)
                            ?.url ?: return
                    openWebMaterial(status) {
                        tracker.sendHtmlOpenEvent()
                        tracker.sendHtmlStartEvent(materialId, title, programId, programName)
                        router.startHtmlScreen(
                            title,
                            url,
                            status,
                            LearningProgramDetailsPresenterOnComponentClickClosure9x1x1(this, id)
                        )
                    }
                }
                "scorm" -> {
                    // Runs on Main and keeps a progress indicator visible while the SCORM data is
                    // read. Data stored on the component is used when it is not empty, and
                    // otherwise it is loaded on IO. Without a link URL, only the indicator is
                    // toggled.
                    isFromMaterial = true
                    launch {
                        view.fadeInProgress()
                        val title =
                            (item.data[TitleComponent::class.java] as? TitleComponent)?.title
                                ?: ""
                        var data: String? =
                            (item.data[ScormDataComponent::class.java] as? ScormDataComponent)
                                ?.data?.takeIf { it.isNotEmpty() }
                        if (data == null) {
                            data = withContext(
                                Dispatchers.IO,
                                LearningProgramDetailsPresenterOnComponentClickDataClosure8x2(
                                    this@LearningProgramDetailsPresenter,
                                    id
                                )
                            )
                        }
                        val isMobileIncompat = item.contains(IsMobileIncompatComponent)
                        (
                            item.data[LinkComponent::class.java]
                                as? LinkComponent
                            )?.url?.let { url ->
                            openWebMaterial(
                                status,
                                LearningProgramDetailsPresenterOnComponentClickClosure8x1x1(
                                    this@LearningProgramDetailsPresenter,
                                    materialId,
                                    title,
                                    programId,
                                    programName,
                                    type,
                                    url,
                                    data,
                                    isMobileIncompat,
                                    id
                                )
                            )
                        }
                        view.fadeOutProgress()
                    }
                }
                "group" -> {
                    // The description sheet opens only when both a title and a description are
                    // present.
                    val programName =
                        (item.data[TitleComponent::class.java] as? TitleComponent)?.title
                            ?: return
                    val desctiption =
                        (item.data[DescriptionComponent::class.java] as? DescriptionComponent)
                            ?.description
                    router.startBottomSheetDescription(programName, desctiption ?: return)
                }
                "longread" -> {
                    isFromMaterial = true
                    // Offline opening is allowed only when the whole program download has
                    // completed.
                    if (!isConnected && status != "download") {
                        view.showNoNetworkToast()
                    } else {
                        val materialTitle =
                            (item.data[TitleComponent::class.java] as? TitleComponent)?.title
                                ?: return
                        val materialId =
                            (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
                        tracker.sendLongreadOpenEvent()
                        tracker.sendLongreadStartEvent(materialId, materialTitle, programId, programName)
                        router.startLongreadScreen(
                            materialId,
                            (item.data[TitleComponent::class.java] as? TitleComponent)?.title
                                ?: "",
                            status
                        )
                    }
                }
                "link" -> {
                    isFromMaterial = true
                    val link = item.data[LinkComponent::class.java] as? LinkComponent
                        ?: return
                    val url = link.url ?: return
                    tracker.sendLinkOpenEvent()
                    tracker.sendLinkStartEvent(materialId, url, programId, programName)
                    router.openLink(url)
                    // The view statistic is recorded right after the link is opened.
                    interactor.addUrlViewStatistic(id)
                }
                "image" -> {
                    isFromMaterial = true
                    val link = item.data[LinkComponent::class.java] as? LinkComponent
                        ?: return
                    val url = link.url ?: return
                    val name =
                        (item.data[TitleComponent::class.java] as? TitleComponent)?.title
                            ?: ""
                    tracker.sendDocumentOpenEvent()
                    tracker.sendDocumentStartEvent(materialId, name, programId, programName)
                    router.startFullImageScreen(Image(url))
                    interactor.addDocumentViewStatistic(id)
                }
                "pdf" -> {
                    val name =
                        (item.data[TitleComponent::class.java] as? TitleComponent)?.title
                            ?: ""
                    // Sharing permission comes from the material's custom PDF settings and is null
                    // without them. The view statistic is recorded in the callback given to
                    // startPdfScreen, not immediately.
                    val pdfSettings =
                        (item.data[PdfSettingsComponent::class.java] as? PdfSettingsComponent)?.customSettings
                    val link = item.data[LinkComponent::class.java] as? LinkComponent ?: return
                    val url = link.url ?: return
                    tracker.sendPdfOpenEvent()
                    tracker.sendPdfStartEvent(materialId, name, programId, programName)
                    router.startPdfScreen(
                        name,
                        url,
                        PdfSettingsBean(pdfSettings?.allowPdfSharing)
                    ) {
                        interactor.addPdfViewStatistic(id)
                    }
                }
                "video" -> {
                    isFromMaterial = true
                    // The video screen opens only after the network dialog is confirmed, with
                    // arguments.id as the program id.
                    view.showNetworkDialog {
                        router.startMaterialVideoScreen(
                            programId = arguments.id,
                            materialId = id
                        )
                    }
                }
                "document" -> {
                    isFromMaterial = true
                    val title =
                        (item.data[TitleComponent::class.java] as? TitleComponent)?.title
                            ?: ""
                    val file = (
                        item.data[ApiFileComponent::class.java]
                            as? ApiFileComponent
                        )?.file
                    // The viewer title prefers the file name, falling back to the material title
                    // when that name is empty. With no file at all it is "".
                    val fileTitle = file?.name?.ifEmpty { title } ?: ""
                    val link = item.data[LinkComponent::class.java] as? LinkComponent
                        ?: return
                    val url = link.url ?: return
                    // PDF URLs open in the built-in viewer. Any other URL opens the attached
                    // ApiFile externally, and a missing file makes the tap do nothing.
                    if (url.isPdf) {
                        val pdfSettings =
                            (item.data[PdfSettingsComponent::class.java] as? PdfSettingsComponent)?.customSettings
                        val link =
                            item.data[LinkComponent::class.java] as? LinkComponent
                                ?: return
                        val pdfUrl = link.url ?: return
                        tracker.sendDocumentOpenEvent()
                        tracker.sendDocumentStartEvent(materialId, title, programId, programName)
                        router.startPdfScreen(
                            fileTitle,
                            pdfUrl,
                            PdfSettingsBean(pdfSettings?.allowPdfSharing)
                        ) {
                            interactor.addDocumentViewStatistic(id)
                        }
                    } else {
                        val file = (
                            item.data[ApiFileComponent::class.java] as? ApiFileComponent
                            )?.file ?: return
                        openExternalFile(file)
                        tracker.sendDocumentStartEvent(materialId, title, programId, programName)
                        interactor.addDocumentViewStatistic(id)
                    }
                }
                else -> isSupport = false
            }
            if (!isSupport) {
                // These file-like types open externally. Any other unknown type opens the
                // material-not-available screen with this presenter as the callback, and its
                // result later sets needDownload.
                if (type == "file" || type == "table" || type == "presentation") {
                    isFromMaterial = true
                    val title =
                        (item.data[TitleComponent::class.java] as? TitleComponent)?.title
                            ?: ""
                    val file = (
                        item.data[ApiFileComponent::class.java] as? ApiFileComponent
                        )?.file ?: return
                    openExternalFile(file)
                    tracker.sendDocumentOpenEvent()
                    tracker.sendDocumentStartEvent(materialId, title, programId, programName)
                    interactor.addDocumentViewStatistic(id)
                } else {
                    val name = (item.data[TitleComponent::class.java] as? TitleComponent)?.title
                        ?: ""
                    tracker.sendUnsupportedMaterialTapEvent()
                    tracker.sendUnsupportedMaterialClickEvent(materialId, name, programId, programName)
                    router.startMaterialNotAvailableScreen(true, this, arguments.id)
                }
            }
        }
    }

    private fun onGoToStorageCLick() {
        // Opens the system storage settings, so the user can free space after a no-space error.
        val intent = Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS)
        ActivityCompat.startActivityForResult(view.activity, intent, 0, null)
    }

    private fun openExternalFile(apiFile: ApiFile) {
        // Produces a File in a coroutine. The work and the success and error handling are the
        // objects passed to execute, onSuccess and onError.
        runCoroutine<File>({
            execute(LearningProgramDetailsPresenterOpenExternalFileClosure1x1(this@LearningProgramDetailsPresenter, apiFile))
            onSuccess(LearningProgramDetailsPresenterOpenExternalFileClosure1x2(this@LearningProgramDetailsPresenter))
            onError(LearningProgramDetailsPresenterOpenExternalFileClosure1x3(this@LearningProgramDetailsPresenter))
        })
    }

    private fun onGoToDownloadsClick() {
        BaseApp.getApplication()
            .assembly
            .getInstance(ProfileModuleLauncher::class.java)
            .startDownloadsScreen()
    }

    /**
     * Every active, paused or error download state shows the stability warning and then runs
     * function. A completed download runs it at once. Any other status, such as "none", needs a
     * network connection both now and again when the warning is confirmed.
     */
    private fun openWebMaterial(status: String, function: () -> Unit) {
        when (status) {
            "downloading",
            "error_network",
            "paused",
            "need_update",
            "in_queue",
            "error_no_space" -> {
                view.showNetworkStabilityWarning(function)
            }
            "download" -> function()
            else -> {
                if (interactor.isOnline()) {
                    view.showNetworkStabilityWarning(
                        downloadable?.size ?: 0
                    ) {
                        if (interactor.isOnline()) {
                            function()
                        } else {
                            view.showNoNetworkToast()
                        }
                    }
                } else {
                    view.showNoNetworkToast()
                }
            }
        }
    }

    private fun showTestOnCheckingDialog() {
        view.showTestOnChecking()
    }

    override fun onQueued(downloadable: Downloadable) {
    }

    override fun onStart(downloadable: Downloadable) {
        // Unlike the other callbacks, this one does not filter by id, so the start of any download
        // refreshes this program's button.
        updateDownloadableState()
    }

    override fun onComplete(downloadable: Downloadable) {
        // Only events for this program are handled. A completed download marks the header offline
        // and updates the more-about check.
        if (downloadable.id != arguments.id) return
        updateDownloadableState()
        setOffline(true)
        updateMoreOption()
        view.showOffline()
    }

    override fun onStop(downloadable: Downloadable) {
        if (downloadable.id != arguments.id) return
        updateDownloadableState()
    }

    override fun onProgress(downloadable: Downloadable, progress: Int) {
        if (downloadable.id != arguments.id) return
        // Progress goes straight to the view, without querying the interactor.
        view.showDownloading(downloadable.size, progress)
    }

    override fun onRemove(downloadable: Downloadable) {
        // Mirror of onComplete: the offline marker and its view are removed.
        if (downloadable.id != arguments.id) return
        updateDownloadableState()
        setOffline(false)
        updateMoreOption()
        view.hideOffline()
    }

    override fun onError(downloadable: Downloadable, throwable: Throwable) {
        if (downloadable.id != arguments.id) return
        view.showDownloadError()
    }

    override fun onTagClick(tagData: ComponentData) {
    }

    /**
     * Reads the download status on IO, then branches on Main. Unrecognised statuses do nothing.
     */
    fun onDownloadClick() {
        launch(coroutineContext) {
            val name =
                (header?.data?.get(TitleComponent::class.java) as? TitleComponent)?.title ?: ""
            val downloadable = downloadable ?: return@launch
            val status: String = withContext(
                Dispatchers.IO,
                LearningProgramDetailsPresenterOnDownloadClickDownloadStatusClosure1x1(
                    this@LearningProgramDetailsPresenter,
                    downloadable
                )
            )
            when (status) {
                "none" -> {
                    // True when the progress component carries the unsupported marker, and null
                    // when there is no progress component. Both cases open the not-available
                    // screen, unless needDownload is set after onResult.
                    val isUnsupported = programProgressComponent?.let {
                        (it.data[IsMaterialUnsupportedComponent::class.java]
                            as? IsMaterialUnsupportedComponent) != null
                    }
                    if (isUnsupported != false && !needDownload) {
                        router.startMaterialNotAvailableScreen(
                            fromMaterial = false,
                            downloadMaterialsCallback = this@LearningProgramDetailsPresenter,
                            id = arguments.id
                        )
                    } else {
                        // Consumes the retry request. A downloadable with qualities lets the user
                        // pick one through the network dialog. Otherwise the download starts
                        // directly.
                        needDownload = false
                        if (interactor.isOnline()) {
                            if ((downloadable as QualityDownloadable).qualities.isNotEmpty()) {
                                view.showNetworkDialog(
                                    LearningProgramDetailsPresenterOnDownloadClickClosure1x1(
                                        this@LearningProgramDetailsPresenter,
                                        downloadable
                                    )
                                )
                            } else {
                                continueDownload()
                                view.showAddedToDownloadsToast()
                            }
                        } else {
                            view.showNoNetworkToast()
                        }
                    }
                }
                "download" -> {
                    view.showOnDownloadedClickDialog(name, downloadable)
                }
                "downloading" -> {
                    view.showOnDownloadingClickDialog(name)
                }
                "need_update" -> {
                    view.showNeedUpdateDialog()
                }
                "paused" -> {
                    view.showOnPauseClickDialog(name)
                }
                "in_queue" -> {
                    view.showDownloadableInQueueDialog(name)
                }
                "error_no_space" -> {
                    view.showErrorNoSpaceDialog()
                }
                "error_network" -> {
                    view.showErrorProblemsWithDownloadDialog()
                }
            }
        }
    }

    private fun pauseDownloading() {
        // After pausing, the view is refreshed with the new status.
        interactor.pauseDownload(downloadable)
        updateDownloadableState()
    }

    private fun deleteDownloadable() {
        // Removes the stored program, then clears its offline marker and views, in the same way as
        // onRemove.
        interactor.removeLearnProgram(
            arguments.id,
            "learning_programs",
            downloadable
        )
        updateDownloadableState()
        setOffline(false)
        updateMoreOption()
        view.hideOffline()
        view.showDeleteDownloadToast()
        tracker.sendProgramDeleteEvent()
    }

    /**
     * Starts the download only when a network connection exists and there is free space for the
     * full downloadable size. Otherwise it shows the matching dialog or toast.
     */
    internal fun continueDownload() {
        val downloadable = downloadable ?: return
        if (interactor.isOnline()) {
            if (interactor.hasFreeSpace(downloadable.size)) {
                tracker.sendProgramDownloadEvent()
                interactor.downloadLearningProgram(this.downloadable)
                updateDownloadableState()
            } else {
                view.showNoFreeSpaceDialog()
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    override fun destroy() {
        super.destroy()
        // Cancels the running coroutines. The job itself stays active.
        coroutineContext.cancelChildren()
    }

    fun showAllDescription() {
        tracker.sendProgramDescriptionClickEvent()
        // Passes the cached parts and flags on, so the description screen can show the same state
        // without loading it again.
        router.startDescriptionScreen(
            arguments.id,
            header,
            programProgressComponent,
            ratingComponent,
            isProgramFinished,
            isFeedbackAvailable
        )
    }

    /**
     * These checks look for a marker in the cached header, and all of them return false while the
     * header is null.
     */
    private fun inRating(): Boolean =
        header?.data?.get(InRatingComponent::class.java)
            ?.let { it as? InRatingComponent } != null

    private fun isNecessarily(): Boolean =
        header?.data?.get(IsNecessarilyComponent::class.java)
            ?.let { it as? IsNecessarilyComponent } != null

    private fun isOffline(): Boolean =
        header?.data?.get(IsOfflineComponent::class.java)
            ?.let { it as? IsOfflineComponent } != null

    /**
     * Changes the component set of the cached header, which is read by isOffline and
     * invalidateMoreOption. With a null header, nothing happens.
     */
    private fun setOffline(value: Boolean) {
        header?.let {
            if (value) {
                it += IsOfflineComponent
            } else {
                it -= IsOfflineComponent
            }
        }
    }

    private fun hasTags(): Boolean =
        header?.data?.get(TagListComponent::class.java)
            ?.let { it as? TagListComponent } != null

    /**
     * Test screens cannot open during a video conference. A missing program id is sent as 0.
     */
    fun onMaterialTestStartClick(id: Int, materialName: String?) {
        if (videoConference.isConferenceRunning) {
            view.showVideoConferenceRunningWarning()
        } else {
            val programId = header?.data?.get(IdComponent::class.java)
                ?.let { it as? IdComponent }?.id

            val programName = header?.data?.get(TitleComponent::class.java)
                ?.let { it as? TitleComponent }?.title

            tracker.sendTestOpenEvent()
            tracker.sendTestStartEvent(id, materialName, programId, programName)
            router.startMaterialTestScreen(id, programId ?: 0)
        }
    }

    fun onMaterialTestDetailsClick(id: Int, isShowBest: Boolean) {
        if (videoConference.isConferenceRunning) {
            view.showVideoConferenceRunningWarning()
        } else {
            router.startMaterialTestAnswersGridScreen(id, arguments.id, isShowBest)
        }
    }

    /**
     * Reviews need a network connection and receive the finished and feedback flags.
     */
    fun onReviewsClick() {
        if (interactor.isOnline()) {
            router.startAssessmentsAndReviewsScreen(
                arguments.id,
                isProgramFinished,
                isFeedbackAvailable
            )
        } else {
            view.showNoInternetWarning()
        }
    }

    /**
     * Waits 500 ms on Main before opening the edit rating screen. isRatingShown then keeps the
     * phone bar hidden, and isFromRating makes the returning result show a toast.
     */
    fun onRatingChanged(rating: Float) {
        launch(Dispatchers.Main) {
            delay(500)
            router.startEditRatingScreen(
                rating = rating,
                learningProgramId = arguments.id,
                isChangeAssessments = false
            )
            isRatingShown = true
            isFromRating = true
            view.hideRatingBar()
        }
    }

    /**
     * Opens the editor in change mode with a starting rating of 1, and marks isFromRating.
     */
    fun onChangeReviewClick() {
        if (interactor.isOnline()) {
            router.startEditRatingScreen(
                rating = 1F,
                learningProgramId = arguments.id,
                isChangeAssessments = true
            )
            isFromRating = true
        } else {
            view.showNoInternetWarning()
        }
    }

    /**
     * Any result sets needDownload, and the next showed() call starts onDownloadClick.
     */
    override fun onResult(result: Any?) {
        needDownload = true
    }

    /**
     * The network dialog must be confirmed before downloadImmediately runs. Without a
     * downloadable, nothing happens even when online.
     */
    private fun onDownloadNowClick() {
        if (interactor.isOnline()) {
            downloadable?.let { item ->
                view.showNetworkDialog {
                    tracker.sendProgramDownloadImmediatelyEvent()
                    interactor.downloadImmediately(item)
                    updateDownloadableState()
                }
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    /**
     * Toggles the marker in the cached header first, so the view updates at once. The new value is
     * then stored on IO. Only adding a favorite sends an analytics event.
     */
    fun onFavoriteClick() {
        header?.let { component ->
            component.toggle(IsFavoriteComponent)
            val isFavorite = component.contains(IsFavoriteComponent)
            if (isFavorite) {
                view.showFavoriteAddedMessage()
                view.setIsFavoriteActive()
                tracker.sendLearningProgramAddToFavoriteAction()
            } else {
                view.showFavoriteRemovedMessage()
                view.setIsFavoriteInactive()
            }
            launch(coroutineContext) {
                withContext(
                    Dispatchers.IO,
                    LearningProgramDetailsPresenterOnFavoriteClickClosure1x1x1(
                        this@LearningProgramDetailsPresenter,
                        isFavorite
                    )
                )
            }
        }
    }

    fun onNegativeRateAppClick() {
        tracker.sendLikeAppNoBtnAction()
        view.hideLikeUsDialog()
        // The negative dialog appears only when some support channel is set. Phone, mail or
        // telegram each count on their own, while Intercom needs both its app id and key. For
        // example, with only an app id set, the method returns.
        if (config.configuration.support?.phone?.isNotEmpty() != true &&
            config.configuration.support?.mail?.isNotEmpty() != true &&
            config.configuration.support?.telegram?.isNotEmpty() != true &&
            (
                config.configuration.support?.intercomAppId?.isNotEmpty() != true ||
                    config.configuration.support?.intercomKey?.isNotEmpty() != true
                )
        ) return
        view.showLikeUsNegativeDialog()
    }

    fun onPositiveRateAppClick() {
        tracker.sendLikeAppYesBtnAction()
        view.hideLikeUsDialog()
        // The in-app review flow needs the activity to be passed in.
        rateAppService.requestReviewFlow(view.activity)
    }

    fun onNegativeNotLikeAppClick() {
        tracker.sendNotLikeAppLaterBtnAction()
        view.hideLikeUsDialog()
    }

    fun onPositiveNotLikeAppClick() {
        tracker.sendNotLikeAppToldBtnAction()
        view.hideLikeUsDialog()
        // Sends the user to the support screen after they agree to tell what they dislike.
        router.startSupportScreen()
    }

    /**
     * Builds a deep link from the module id, the program, the material and its type, then converts
     * that link into a web URL with webUrlFormatter.
     */
    internal fun getWebLinkToMaterial(programId: Int, materialId: Int, materialType: String?): String {
        val deepLink = LearningProgramFormatter().format(
            LearningProgramFormatterArguments(
                moduleId = getModuleConfiguration().id,
                learningProgramId = programId,
                materialId = materialId,
                materialType = materialType
            )
        )
        return webUrlFormatter.format(deepLink)
    }

    fun onCommentsClick() {
        // Comments need a network connection, and a toast is shown otherwise.
        if (interactor.isOnline()) {
            router.startCommentScreen(arguments.id)
        } else {
            view.showNoNetworkToast()
        }
    }
}
