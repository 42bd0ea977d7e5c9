/*
 * Drives the details screen for one discover material. It loads the material through the
 * interactor, fills the view with titles, tags and favorite state, and plays its video from an
 * SD/HD source map. reloadData fills content and contentMap, then the base class's
 * loadData/onDataLoaded path picks a quality and calls playQuality, which plays a local file or
 * the remote URL. Playback callbacks from the view update timeMs and the bar-hiding timer, while
 * isVisible, isFullScreen and isBarsHided decide which view methods react. Network and audio focus
 * listeners are registered in showed and removed in hided.
 */
package com.elberex.discover.screens.details

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.SdQualityComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.providers.OnAudioFocusChangeListener
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoView
import com.elberex.core.screens.videoplayer.exoPlayer.ScreenArea
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.core.screens.videoplayer.video_quality.QualityController
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.discover.DiscoverRouter
import com.elberex.discover.actions.LikeAction
import com.elberex.discover.actions.ViewAction
import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.services.DiscoverAnalyticService
import com.elberex.keyvaluestore.KeyValueStore
import com.google.android.exoplayer2.ExoPlaybackException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class DiscoverMaterialDetailsPresenter @Inject constructor(
    private val likeAction: LikeAction,
    private val viewAction: ViewAction,
    private val appEventBus: AppEventBus,
    private val analyticService: DiscoverAnalyticService
) :
    BaseDetailsPresenter<DiscoverRouter, DiscoverMaterialDetailsView,
            DiscoverMaterialDetailsIntetactor, DiscoverMaterialDetailsArguments>(),
    NetworkStateListener, OnAudioFocusChangeListener, CoroutineScope, OnComponentClickListener,
    ChipListener {

    /**
     * Each read builds a new Job on the main dispatcher, so coroutines launched here run on the
     * main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * True between showed and hided; play-state, seek and focus-gain callbacks check it so a
     * hidden screen does not react or resume.
     */
    var isVisible = false
    /**
     * Last play state reported while visible; showed uses it to restart the current quality at
     * timeMs.
     */
    var isPlaying = false

    override fun viewCreated() {
        super.viewCreated()
        reloadData()
    }

    /**
     * Bars are shown first, which also restarts the auto-hide timer. If playback was running
     * before hiding, playQuality reloads the source at the saved position before view.play.
     */
    override fun showed() {
        reloadData()
        showBars()
        interactor.addAudioFocusListener(this)
        isVisible = true
        if (isPlaying) {
            playQuality(qualityController.currentQuality, timeMs, true)
        }
        interactor.addNetworkStateListener(this)
        view.play()
    }

    /**
     * isVisible is cleared first, so play-state, seek and focus-gain callbacks are ignored from
     * here on.
     */
    override fun hided() {
        isVisible = false
        view.pause()
        interactor.removeNetworkStateListener(this)
        interactor.removeAudioFocusListener(this)
        showBars()
        super.hided()
    }

    /**
     * The loaded bean. It is null until a load succeeds and is cleared when a load throws;
     * loadData reports it as the loaded flag.
     */
    private var content: DiscoverBean? = null

    /**
     * super.reloadData runs after the try block whether the load succeeded or failed, so the base
     * flow always continues and sees content through loadData.
     */
    override fun reloadData() {
        launch {
            try {
                val request =
                    interactor.getVideoContent(arguments.materialId, arguments.categoryId)
                // Only the first discover entry is used. A null response or an empty list skips
                // the block and leaves content as it was.
                request?.discovers?.firstOrNull()?.let { DiscoverBean(it) }?.let { video ->
                    content = video
                    // Both qualities are listed here; setContent then drops any entry whose file
                    // or URL is null or empty.
                    val contentMap = mapOf(
                        Quality.SD to ApiFile(video.content, video.size),
                        Quality.HD to ApiFile(video.contentHd, video.sizeHd)
                    )
                    setContent(contentMap)
                    sendView(video)
                    analyticService.startVideo(video.id, video.name)
                    view.fullScreenSetToolbarTitle(video.name)
                    // The frame-mode toolbar title comes from the first category and may be null.
                    val parentFolderName = request.categories?.firstOrNull()?.name
                    view.frameSetToolbarTitle(parentFolderName)
                    // Each tag gets its own ComponentData holding one TagComponent; null tags give
                    // a null list.
                    val tagComponents = video.tags?.map {
                        ComponentData().apply {
                            plusAssign(TagComponent(it))
                        }
                    }
                    view.setMaterialInfo(video, tagComponents, isVideo(video))
                    if (video.isFavorite) {
                        view.setFavoriteIconActive()
                    } else {
                        view.showFavoriteIconDefault()
                    }
                }
            } catch (e: Exception) {
                content = null
            }
            super.reloadData()
        }
    }

    /**
     * Reports success at once; the actual fetch happens in reloadData.
     */
    override fun receiveData() {
        onReceiveSuccess()
    }


    //квалити контроллер
    private val keyValueStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)

    val qualityController: QualityController =
        BaseApp.getApplication().assembly.getInstance(QualityController::class.java)
    /**
     * Holds only qualities with a usable URL; its size decides whether the quality toggle is shown
     * in onDataLoaded and networkAvailable.
     */
    val contentMap = HashMap<Quality, ApiFile>()

    /**
     * Ignored while hidden, so isPlaying keeps the state from before the screen was hidden.
     */
    fun onPlayStateChanged(isPlaying: Boolean) {
        if (isVisible) {
            resetHideBarsTime()
            this.isPlaying = isPlaying
        }
    }

    /**
     * Keeps the given quality as the user's choice and resumes only when visible, without
     * reloading the source.
     */
    fun onQualityDialogCancelClick(quality: Quality) {
        qualityController.setQualityByUser(quality)
        if (isVisible) {
            view.play()
        }
    }

    /**
     * Reloads the source in the new quality at timeMs and starts playing.
     */
    fun onQualityDialogAcceptClick(newQuality: Quality) {
        playQuality(newQuality, timeMs, true)
        qualityController.setQualityByUser(newQuality)
    }

    fun onQualityClick() {
        view.showChooserQualityBottomSheet(qualityController.currentQuality)
    }

    /**
     * Restores the saved playback speed, then rebuilds contentMap. For example, SD with URL "a"
     * and HD with a null URL leaves only SD, and the controller gets {SD -> isDownloaded(SD
     * file)}. The !! cannot fail because null files are filtered out first.
     */
    fun setContent(map: Map<Quality, ApiFile?>) {
        view.setSpeed(keyValueStore.getString("player_speed"))
        contentMap.clear()
        contentMap.putAll(map.filterValues { !it?.url.isNullOrEmpty() }.mapValues { it.value!! })
        qualityController.setDownloadedQualityMap(contentMap.mapValues {
            interactor.isDownloaded(
                it.value
            )
        })
    }


    /**
     * Last playback position in ms, taken from progress updates and applied seeks; used when a
     * source is reloaded.
     */
    var timeMs = 0L

    /**
     * Hides the bars once playback time passes the activation time set by resetHideBarsTime.
     */
    private val hideBarsDelayedEvent =
        PlayerDelayedEvent {
            hideBars()
        }

    /**
     * The auto-hide is driven only by progress ticks, not by a wall-clock timer.
     */
    fun onProgressChanged(timeMs: Long) {
        this.timeMs = timeMs
        hideBarsDelayedEvent.onTimeChanged(timeMs)
    }

    /**
     * Ignored while hidden. A target past duration minus 5000 ms is dropped: with a 60000 ms
     * video, 56000 is ignored and 55000 is applied. RIGHT or LEFT shows the forward or back
     * overlay; UNDEF shows none.
     */
    fun onSeekTo(
        timeMs: Long,
        direction: ScreenArea = ScreenArea.UNDEF,
        isSeekByOneTap: Boolean = false,
        playWhenReady: Boolean
    ) {
        if (!isVisible) {
            return
        }

        if (isFullScreen) {
            // seeks into the last five seconds are ignored
            if (timeMs > view.getDuration() - 5000L) {
                return
            }
            view.applySeekTo(timeMs)
            this.timeMs = timeMs
            if (direction == ScreenArea.RIGHT) {
                // While playing, the overlay is shown with no timed hide here.
                if (playWhenReady) {
                    view?.showShadowForward()
                    view?.showButtonForward()
                } else {
                    // When paused, the overlay is shown for one second and then hidden; the delay
                    // suspends on the main dispatcher and does not block it.
                    launch() {
                        view?.showShadowForward()
                        view?.showButtonForward()
                        delay(1000)
                        view?.hideButtonForward()
                        view?.hideShadowForward()
                    }
                }
            }
            if (direction == ScreenArea.LEFT) {
                if (playWhenReady) {
                    view?.showShadowPrev()
                    view?.showButtonPrev()
                } else {
                    launch() {
                        view?.showShadowPrev()
                        view?.showButtonPrev()
                        delay(1000)
                        view?.hideShadowPrev()
                        view?.hideButtonPrev()
                    }
                }
            }
        } else {
            // Frame mode applies the same five-second rule, using the frame-prefixed overlay
            // methods.
            if (timeMs > view.getDuration() - 5000L) {
                return
            }
            view.applySeekTo(timeMs)
            this.timeMs = timeMs

            if (direction == ScreenArea.RIGHT) {
                if (playWhenReady) {
                    view?.frameShowShadowForward()
                    view?.frameShowButtonForward()
                } else {
                    launch() {
                        view?.frameShowShadowForward()
                        view?.frameShowButtonForward()
                        delay(1000)
                        view?.frameHideButtonForward()
                        view?.frameHideShadowForward()
                    }
                }
            }
            if (direction == ScreenArea.LEFT) {
                if (playWhenReady) {
                    view?.frameShowShadowPrev()
                    view?.frameShowButtonPrev()
                } else {
                    launch() {
                        view?.frameShowShadowPrev()
                        view?.frameShowButtonPrev()
                        delay(1000)
                        view?.frameHideShadowPrev()
                        view?.frameHideButtonPrev()
                    }
                }
            }
        }
    }

    /**
     * Only ExoPlaybackException shows the alert, in the current mode; other exceptions are
     * dropped.
     */
    fun onPlayError(exception: Exception) {
        if (exception is ExoPlaybackException) {
            if (isFullScreen) {
                view.showUnableToPlayAlert()
            } else {
                view.frameShowUnableToPlayAlert()
            }
        }
    }

    fun onAlertDialogNetworkGone() {
        router.back()
    }

    //fullscreen presenter

    private var isFullScreen = false

    /**
     * Tapping the video toggles the bars; showing them also restarts the auto-hide timer.
     */
    fun onVideoClick() {
        if (isBarsHided) {
            showBars()
        } else {
            hideBars()
        }
    }

    private var isBarsHided = false

    /**
     * Both frame and fullscreen controls are shown, whatever the current mode.
     */
    private fun showBars() {
        isBarsHided = false
        resetHideBarsTime()
        view.frameShowControls()
        view.showControls()
    }

    private fun hideBars() {
        isBarsHided = true
        view.frameHideControls()
        view.hideControls()
    }

    /**
     * With timeMs 10000, the bars hide on the first progress tick past 10000 + RESET_TIME.
     * playQuality passes the seek position instead of the stored time.
     */
    fun resetHideBarsTime(timeMs: Long = this.timeMs) {
        hideBarsDelayedEvent.setActiveOn(timeMs + ExoPlayerVideoView.RESET_TIME)
    }

    // Invokes the callback once, when playback passes the activation time
    class PlayerDelayedEvent(val callback: () -> Unit) {
        /**
         * Zero until setActiveOn is called, so a fresh event fires on the first progress tick
         * above 0.
         */
        private var delayedTimeMs = 0L
        var isAvailable = true
            private set

        fun onTimeChanged(timeMs: Long) {
            // isAvailable is cleared before the callback runs, so it fires at most once for each
            // setActiveOn.
            if (isAvailable && timeMs > delayedTimeMs) {
                isAvailable = false
                callback.invoke()
            }
        }

        fun setActiveOn(timeMs: Long) {
            isAvailable = true
            delayedTimeMs = timeMs
        }
    }

    fun onLoadingChanged(isLoading: Boolean) {
        if (isLoading) {
            view.fadeInProgress()
        } else {
            view.fadeOutProgress()
        }
    }

    // переходы

    fun toFullScreen() {
        view.toFullScreen()
        isFullScreen = true
    }

    /**
     * Leaving fullscreen also pauses playback.
     */
    fun toFrame() {
        view.toFrame()
        isFullScreen = false
        view.pause()
    }

    /**
     * The analytics event is sent even when there is no image; navigation happens only if the
     * image has some size.
     */
    fun onMaterialImageClick() {
        analyticService.sendImageOpenEvent()
        val image = content?.image?.takeIf { it.hasAnySize() }
        image?.let {
            router.startImageScreen(image)
        }
    }

    /**
     * The like is toggled on the bean before the request runs. On failure the stack trace is
     * printed and a network toast is shown.
     */
    fun onLikeClick() {
        if (interactor.isOnline()) {
            analyticService.sendVideolLikeEvent()
            content?.let(likeAction::toggleLike)
            launch {
                try {
                    likeAction.execute()
                    content?.let { view?.updateLikes(it) }
                } catch (throwable: Exception) {
                    throwable.printStackTrace()
                    view?.showErrorNetworkToast()
                }
            }
        } else {
            view?.showErrorNetworkToast()
        }
    }

    fun onCommentsClick() {
        if (interactor.isOnline()) {
            analyticService.sendSeeCommentsEvent()
            // The id is null if no content has loaded.
            router.startCommentsScreen(content?.id)
        } else {
            view?.showErrorNetworkToast()
        }
    }

    /**
     * Makes the view report go out at most once per presenter, even though showed calls reloadData
     * again.
     */
    var isViewSend = false

    /**
     * The flag is set before the request, so a failed request is only logged and is not retried.
     * On success IsNewChanged is fired for this module's id.
     */
    private fun sendView(video: DiscoverBean) {
        if (isViewSend) {
            return
        }
        isViewSend = true

        viewAction.view(video)
        launch {
            try {
                viewAction.execute()
                appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(getModuleConfiguration().id))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Seeks to 0 with direction UNDEF, so no overlay is shown; the seek is ignored if hidden. Then
     * it pauses, hides the bottom sheet and leaves fullscreen.
     */
    fun onVideoEnd() {
        onSeekTo(0, playWhenReady = true)
        view.pause()
        view.hideBottomSheet()

        if (isFullScreen) {
            toFrame()
        }
    }

    /**
     * Checks the bean's video field, not the URLs that setContent put in contentMap.
     */
    private fun isVideo(material: DiscoverBean): Boolean =
        !material.video?.hd.isNullOrEmpty() || !material.video?.sd.isNullOrEmpty()

    override fun loadData() = content != null

    /**
     * With a single source, the toggles are hidden and that quality is used; otherwise the
     * controller's current quality is used. The play flag comes from the view.
     */
    override fun onDataLoaded() {
        super.onDataLoaded()
        if (content != null && isVideo(content!!)) {
            val currentQuality = if (contentMap.size == 1) {
                view.frameHideQualityToggle()
                view.hideQualityToggle()
                contentMap.keys.first()
            } else {
                qualityController.currentQuality
            }
            playQuality(currentQuality, timeMs, view.isPlayReady())
        }
    }

    /**
     * Does nothing when the quality has no entry in contentMap. A downloaded file plays from its
     * local path without a buffering indicator, otherwise from the URL with one. A null path
     * becomes an empty source, and the seek is applied after play or pause.
     */
    fun playQuality(quality: Quality, currentPosition: Long, playWhenReady: Boolean) {
        contentMap[quality]?.let { apiFile ->
            val path: String?
            if (interactor.isDownloaded(apiFile)) {
                view?.frameHideBuffering()
                view?.hideBuffering()
                path = interactor.getLocalFile(apiFile)
            } else {
                view?.frameShowBuffering()
                view?.showBuffering()
                path = apiFile.url
            }
            val wasPlaying = timeMs
            // Every source switch records the quality as the user's choice in the controller.
            qualityController.setQualityByUser(quality)
            view?.setSource(path ?: "")
            if (playWhenReady) {
                view?.play()
            } else {
                view?.pause()
            }
            view?.applySeekTo(currentPosition)
            resetHideBarsTime(currentPosition)

            when (quality) {
                Quality.HD -> {
                    view?.setHd()
                    view?.frameSetHd()
                }
                Quality.SD -> {
                    view?.setSd()
                    view?.frameSetSd()
                }
            }
        }
    }

    override fun onFocusLoss() {
        view.pause()
    }

    /**
     * Resumes after focus returns only when the screen is visible.
     */
    override fun onFocusGain() {
        if (isVisible) {
            view.play()
        }
    }

    /**
     * The toggle is shown again only when both qualities have URLs.
     */
    override fun networkAvailable() {

        if (contentMap.size > 1) {
            view.frameShowQualityToggle()
            view.showQualityToggle()
        }
    }

    override fun networkUnavailable() {
        view.frameHideQualityToggle()
        view.hideQualityToggle()
    }

    /**
     * The flag and the UI update at once, and analytics is sent only when a favorite is added. The
     * changed bean is then handed to the closure, which runs on the IO dispatcher.
     */
    fun onFavoriteClick() {
        val content = this.content
        if (content != null) {
            content.isFavorite = !content.isFavorite
            if (content.isFavorite) {
                view.showFavoriteAddedMessage()
                view.setFavoriteIconActive()
                analyticService.sendAddToFavoriteEvent()
            } else {
                view.showFavoriteIconDefault()
                view.showFavoriteRemovedMessage()
            }
            launch(coroutineContext) {
                withContext(
                    Dispatchers.IO,
                    DiscoverMaterialDetailsPresenterOnFavoriteClickClosure1x1x1(this@DiscoverMaterialDetailsPresenter, content)
                )
            }
        }
    }

    /**
     * In fullscreen, back switches to frame mode and reports that it was handled.
     */
    fun canGoBack(): Boolean {
        if (isFullScreen) {
            toFrame()
            return false
        }
        return true
    }

    fun onSpeedClick() {
        view.fullScreenShowChooserSpeedBottomSheet()
    }

    /**
     * SPEED stores the chosen title under "player_speed", which setContent reads back on the next
     * load. QUALITY updates both the frame and fullscreen views.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (argument == "SPEED") {
            val speedData = item.data[TitleComponent::class.java] as? TitleComponent
            keyValueStore.setString("player_speed", speedData?.title)
            if (isFullScreen) {
                view.fullScreenChangeSpeed(item)
            } else {
                view.frameChangeSpeed(item)
            }
        }
        if (argument == "QUALITY") {
            view.frameChangeQuality(item)
            view.changeQuality(item)
        }
    }

    /**
     * Ignored offline. Choosing the same quality or an unavailable one resumes playback. If the
     * current quality is downloaded, a dialog asks first and its accept or cancel handlers decide.
     * Otherwise the new quality plays from timeMs.
     */
    fun onQualityChanged(item: ComponentData) {
        if (!interactor.isOnline()) {
            return
        }
        val currentQuality = qualityController.currentQuality
        val newQuality = if (item.contains(SdQualityComponent)) Quality.SD else Quality.HD

        if (currentQuality == newQuality) {
            view?.play()
            return
        }

        view?.pause()

        if (!qualityController.isAvailable(newQuality)) {
            view?.play()
            return
        }

        if (qualityController.isDownloaded(currentQuality)) {
            view?.showQualityDialog(currentQuality)
            return
        }

        playQuality(newQuality, timeMs, true)
    }

    override fun onTagClick(tagData: ComponentData) {}

    fun onVideoPrepared() {}
}
