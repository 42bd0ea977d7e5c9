/*
 * Runs the video screen of a learning program on top of the ExoPlayer presenter base. reloadData
 * loads the material, the program settings and the last watch position on the IO dispatcher, keeps
 * the sorted interactions, and passes the quality URLs and a start position to the base.
 * onVideoPrepared derives the marker times from those interactions. onProgressChanged pauses
 * playback at an interaction whose whole second matches the playback second. onStartInteraction
 * routes to the interaction screen, and its callback either seeks to that interaction or rewinds
 * to the previous one. interactions, lastInteraction and userDurationMs are shared by
 * onProgressChanged, onSeekTo and the interaction callbacks, and onSeekTo uses them to block
 * forward seeks past unwatched content unless skipping is allowed.
 */
package com.elberex.learningprograms.screens.video

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsRequiredComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.VideoComponent
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoPresenter
import com.elberex.core.screens.videoplayer.exoPlayer.ScreenArea
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements CoroutineScope itself, so every bare launch call below uses the coroutineContext
 * property.
 */
class ProgramVideoPresenter:
    ExoPlayerVideoPresenter<
        ProgramVideoPresenter,
        LearningProgramsRouter,
        ProgramVideoAndroidView,
        ProgramVideoInteractor,
        ProgramVideoScreenArguments>(),
    CoroutineScope {

    companion object {
        const val LAST_WATCH_OFFSET = 5000L
    }

    /**
     * Holds the job last started by throttleFirst, which uses it to drop repeated taps.
     */
    private var throttleJob: Job? = null
    /**
     * Set when the user leaves for the menu or an interaction. showed() then reapplies the user's
     * quality, restarts playback once and clears the flag.
     */
    private var resumeOnShowed = false
    private var interactions = emptyList<ComponentData>()
    private var timeMsList = emptyList<Long>() // начальная позиция всех интеракций
    /**
     * The interaction most recently triggered, so the same one doesn't fire again on each progress
     * tick within its second. It is reset to null, or to the previous interaction when one isn't
     * completed.
     */
    private var lastInteraction: ComponentData? = null
    private var hasRequiredInteraction = false
    private var isAllowSkipMaterialOption = false
    private var nextInteractionMs = 0L
    /**
     * Updated on every tick, even while paused, so onSeekTo can find the next marker after the
     * real position.
     */
    private var currentTimeMs = 0L
    var videoDurationMs = 0L // TimeMs <-> videoDuration
    var userDurationMs = 0L // прогресс сегмента

    // A new Job is created on every access
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    private val analyticsService: LearningProgramsAnalyitcService =
        BaseApp
            .getApplication()
            .assembly
            .getInstance(LearningProgramsAnalyitcService::class.java)

    override fun viewCreated() {
        super.viewCreated()
        interactor.startSession()
        analyticsService.sendVideoOpenEvent()
    }

    override fun showed() {
        super.showed()
        if (resumeOnShowed) {
            qualityController.setQuality(qualityController.getUserQuality())
            playQuality(qualityController.currentQuality)
            resumeOnShowed = false
        }
    }

    override fun hided() {
        super.hided()
        launch(coroutineContext) {
            withContext(Dispatchers.IO, ProgramVideoPresenterHidedClosure1x1(this@ProgramVideoPresenter))
        }
    }

    override fun onQualityClick() {
        super.onQualityClick()
        analyticsService.sendVideoQualityClickEvent()
    }

    override fun reloadData() {
        launch(coroutineContext) {
            val data = withContext(
                Dispatchers.IO,
                ProgramVideoPresenterReloadDataMaterialClosure1x1(this@ProgramVideoPresenter)
            )
            val program = withContext(
                Dispatchers.IO,
                ProgramVideoPresenterReloadDataProgramsParamsClosure1x1(this@ProgramVideoPresenter)
            )
            // A missing program turns the skip option off.
            isAllowSkipMaterialOption = program?.allowSkipMaterial ?: false
            val lastWatchMs = withContext(
                Dispatchers.IO,
                ProgramVideoPresenterReloadDataLastWatchMsClosure1x1(this@ProgramVideoPresenter)
            )
            (data.data[ListComponent::class.java] as? ListComponent)?.let {
                // The interaction list is replaced only when a ListComponent with non-null items
                // is present. Otherwise the earlier list, empty at first, is kept.
                it.items?.apply { interactions = sortedWith(ProgramVideoPresenterReloadDataClosure1x1()) }
            }
            (data.data[VideoComponent::class.java] as? VideoComponent)?.let {
                // Only the "sd" and "hd" keys are mapped, and a missing key maps to a null URL.
                setContent(
                    mapOf(
                        Pair(Quality.SD, it.qualityUrl["sd"]),
                        Pair(Quality.HD, it.qualityUrl["hd"]),
                    )
                )
            }
            (data.data[TitleComponent::class.java] as? TitleComponent)?.let { view.setToolbarTitle(it.title) }
            (data.data[ProgressComponent::class.java] as? ProgressComponent)?.let {
                // count is the watched progress and max is the video length.
                userDurationMs = it.count.toLong()
                videoDurationMs = it.max.toLong()
            }
            if (interactions.isNotEmpty()) view.showMenuInteractions()
            else view.hideMenuInteractions()
            analyticsService.sendVideoStartLearnEvent(
                arguments.materialId,
                (data.data[TitleComponent::class.java] as? TitleComponent)?.title,
                arguments.programId,
                program?.name,
            )
            // Relies on userDurationMs having been read from ProgressComponent above. With a last
            // watch of 90000 and progress of 60000, playback starts at 60000, so it never resumes
            // past watched progress.
            timeMs = lastWatchMs.coerceAtMost(userDurationMs)
            super.reloadData()
        }
    }

    override fun receiveData() {
        // Reports success at once, because loading already happened in reloadData.
        onReceiveSuccess()
    }

    override fun onVideoPrepared() {
        super.onVideoPrepared()
        // Interactions without a TimestampComponent are dropped here, so this list can be shorter
        // than interactions while keeping their sorted order.
        timeMsList =
            interactions.mapNotNull { data ->
                (data.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs
            }
        // Only the presence of the component counts; its value isn't read.
        hasRequiredInteraction = interactions.any { data ->
            data.data[IsRequiredComponent::class.java] is IsRequiredComponent
        }
        view.setMarkers(timeMsList)
    }

    override fun onDataLoaded() {
        // On the first video, the downloaded quality is used and the first-video flag is set.
        // Later videos keep the current quality.
        val downloadedQuality = if (interactor.isFirstVideo()) {
            interactor.setFirstVideoWatched()
            qualityController.getDownloadedQuality()
        } else {
            qualityController.currentQuality
        }
        qualityController.setQuality(downloadedQuality)
        super.onDataLoaded()
    }

    override fun onVideoEnd() {
        super.onVideoEnd()
        // A null next id is turned into an exception that leads to back(), and any other error
        // also goes back. The progress fade-out runs in every case.
        launch(coroutineContext) {
            try {
                view.fadeInProgress()
                val materialId = withContext(
                    Dispatchers.IO,
                    ProgramVideoPresenterOnVideoEndNextInteractionIdClosure1x1(this@ProgramVideoPresenter)
                ) ?: throw NextVideoIsNotInteractionException()
                router.startMaterialVideoScreen(arguments.programId, materialId)
            } catch (e: NextVideoIsNotInteractionException) {
                back()
            } catch (e: Throwable) {
                e.printStackTrace()
                back()
            } finally {
                view.fadeOutProgress()
            }
        }
    }

    override fun onProgressChanged(timeMs: Long) {
        currentTimeMs = timeMs
        // While paused, only the position is tracked: progress, watched time and interaction
        // checks are skipped.
        if (!isPlaying) return
        super.onProgressChanged(timeMs)
        // Watched progress only grows, so seeking backwards never lowers it.
        userDurationMs = max(userDurationMs, timeMs)
        for (data in interactions) {
            val nextInteractionTimeMs =
                (data.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs ?: 0L
            // Compares whole seconds. For example, a tick at 12750 and a marker at 12200 both give
            // 12, so it fires. Only the first match in list order fires per tick.
            if (timeMs / 1000 == nextInteractionTimeMs / 1000 &&
                lastInteraction != data
            ) {
                lastInteraction = data
                onInteraction(data)
                break
            }
        }
    }

    override fun onAlertDialogNetworkGone() {
        back()
    }

    /**
     * Falls back to SD, then to HD, if that quality is downloaded. Otherwise the base error
     * handling runs.
     */
    override fun onPlayError(exception: Exception) {
        if (qualityController.isDownloaded(Quality.SD)) {
            playQuality(Quality.SD)
        } else if (qualityController.isDownloaded(Quality.HD)) {
            playQuality(Quality.HD)
        } else {
            super.onPlayError(exception)
        }
    }

    fun onShowMenuClick() {
        // Taps within the throttle window (1500 ms by default) are dropped. Whether the video was
        // playing is remembered so showed() can resume it.
        throttleFirst {
            resumeOnShowed = isPlaying
            view.pause()
            launch(
                coroutineContext,
                block = ProgramVideoPresenterOnShowMenuClickClosure1x1(this@ProgramVideoPresenter)
            )
        }
    }

    fun onStartInteraction(interactionId: Int, type: String?) {
        view.hideBottomSheet()
        resumeOnShowed = true
        // On completion, seeks to the interaction's own timestamp. If not completed, it rewinds to
        // the previous interaction.
        val onComplete: (Boolean) -> Unit = { isCompleted: Boolean ->
            if (isCompleted) {
                for (data in interactions) {
                    val id = (data.data[IdComponent::class.java] as? IdComponent)?.id
                    if (id == interactionId) {
                        val timeMs =
                            (data.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs
                        if (timeMs != null) {
                            view?.applySeekTo(timeMs)
                        }
                        break
                    }
                }
            } else {
                onInteractionNotCompleted(interactionId)
            }
        }
        // Known types return after routing, so playback stays paused and resumeOnShowed stays
        // true. The "video" route gets no completion callback.
        when (type) {
            "select_image" -> {
                router.startMaterialInteractionMcq(
                    arguments.materialId,
                    interactionId,
                    false,
                    onComplete,
                )
                return
            }

            "dnd" -> {
                router.startMaterialInteractionDnd(
                    arguments.materialId,
                    interactionId,
                    false,
                    onComplete,
                )
                return
            }

            "mcq" -> {
                router.startMaterialInteractionMcq(
                    arguments.materialId,
                    interactionId,
                    false,
                    onComplete,
                )
                return
            }

            "video" -> {
                router.startMaterialInteractionVideo(arguments.materialId, interactionId)
                return
            }
        }
        // Reached only for a null or unknown type. Playback resumes right away, and
        // lastInteraction is cleared so the interaction can fire again.
        view.play()
        resumeOnShowed = false
        lastInteraction = null
    }

    fun onBackPressed() {
        // Navigation happens only after the IO block finishes. Errors are printed and the screen
        // stays open.
        launch(coroutineContext) {
            try {
                withContext(Dispatchers.IO, ProgramVideoPresenterOnBackPressedClosure1x1(this@ProgramVideoPresenter))
                router.goBackToLearningProgramScreen()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    override fun onSeekTo(
        timeMs: Long,
        direction: ScreenArea,
        isSeekByOneTap: Boolean,
        playWhenReady: Boolean,
    ) {
        // Three gates: a user allowed to skip, then optional material with no required interaction
        // in a program that allows skipping, then the position rules below.
        if (interactor.userAllowSkip()) {
            super.onSeekTo(timeMs, direction, isSeekByOneTap, playWhenReady)
            return
        }
        if (!interactor.isRequiredMaterial(arguments.programId, arguments.materialId) &&
            !hasRequiredInteraction &&
            isAllowSkipMaterialOption
        ) {
            super.onSeekTo(timeMs, direction, isSeekByOneTap, playWhenReady)
            return
        }
        if (canUserSeekToPosition(timeMs)) {
            // Finds the first marker after the current position. For example, with the position at
            // 10000, markers at 15000 and 40000, a target of 30000 and watched progress of 20000,
            // the seek stops at 14950, just before the unseen interaction, unless that marker was
            // the last one triggered.
            timeMsList.firstOrNull { it > currentTimeMs }?.also {
                if (timeMs > it) {
                    if ((lastInteraction?.data?.get(TimestampComponent::class.java) as? TimestampComponent)?.timeMs != it &&
                        timeMs >= userDurationMs
                    ) {
                        view?.applySeekTo(it - 50)
                        view.hideControlsWithoutAnim()
                    } else {
                        super.onSeekTo(timeMs, direction, isSeekByOneTap, playWhenReady)
                    }
                } else {
                    super.onSeekTo(timeMs, direction, isSeekByOneTap, playWhenReady)
                }
            } ?: super.onSeekTo(timeMs, direction, isSeekByOneTap, playWhenReady)
        } else if (isSeekByOneTap) {
            // A one-tap seek shows the warning for 300 ms. Other seeks show it without hiding it
            // here.
            launch {
                view.showSeekCanNot()
                delay(300)
                view.hideSeekCanNot()
            }
        } else {
            view.showSeekCanNot()
        }
    }

    /**
     * True when the user may skip or the material is not required. Otherwise the target must be
     * before watched progress and not at or after a positive nextInteractionMs. For example, with
     * progress at 60000, a target of 45000 passes and 70000 fails.
     */
    private fun canUserSeekToPosition(timeMs: Long): Boolean {
        val afterInteractionMs = nextInteractionMs > 0 && nextInteractionMs <= timeMs
        val beforeCurrentTime = timeMs < userDurationMs
        return (interactor.userAllowSkip() ||
            !interactor.isRequiredMaterial(arguments.programId, arguments.materialId)) ||
            beforeCurrentTime &&
            !afterInteractionMs
    }

    private fun onInteraction(interaction: ComponentData) {
        // Playback pauses even when the id is missing and the method returns early.
        view.pause()
        view.hideBottomSheet()
        val interactionTitle = (interaction.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
        val interactionId: Int = (interaction.data[IdComponent::class.java] as? IdComponent)?.id
            ?: return
        val type = (interaction.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type

        var points = 0
        // The first time an interaction is shown, it is tagged with HasStatisticComponent in place
        // in the shared list and its points are offered. Later showings offer 0 points.
        if ((interaction.data[HasStatisticComponent::class.java] as? HasStatisticComponent) == null) {
            interaction += HasStatisticComponent
            points = (interaction.data[PointsComponent::class.java] as? PointsComponent)?.points ?: 0
        }
        // Unknown types leave the video paused with no popup.
        when (type) {
            "select_image",
            "dnd",
            "mcq",
            -> view.showThinkPopup(interactionId, type, points)
            
            "video" -> view.showVideoPopup(interactionTitle, interactionId)
            else -> {}
        }
    }

    private fun onInteractionNotCompleted(interactionId: Int) {
        // An interaction at index 0, or an id not found (index -1), gives no previous interaction,
        // so playback seeks to 0. At index 2, it seeks to interaction 1's timestamp and marks that
        // one as last, so it doesn't fire again there.
        val interactionIndex = interactions.indexOfFirst {
            (it.data[IdComponent::class.java] as? IdComponent)?.id == interactionId
        }
        val prevInteraction = interactions.getOrNull(interactionIndex - 1)
        val prevTimeMs =
            (prevInteraction?.data?.get(TimestampComponent::class.java) as? TimestampComponent)?.timeMs ?: 0L
        lastInteraction = prevInteraction
        timeMs = prevTimeMs
        view.applySeekTo(timeMs)
    }

    private fun throttleFirst(skipMs: Long = 1500L, destinationFunction: () -> Unit) {
        val job = throttleJob
        // A new job is launched only when none exists or the last one has completed. Calls made
        // while it is active are dropped. The job body is
        // ProgramVideoPresenterThrottleFirstClosure, given the action and skipMs.
        if (job == null || job.isCompleted) {
            throttleJob = launch(
                coroutineContext,
                block = ProgramVideoPresenterThrottleFirstClosure(destinationFunction, skipMs)
            )
        }
    }

    override fun onPlayStateChanged(isPlaying: Boolean) {
        super.onPlayStateChanged(isPlaying)
        // Sent on every play-state change while visible, pauses included.
        if (isVisible) analyticsService.sendVideoPlayClickEvent()
    }
}
