/*
 * Drives a video player screen: it keeps a map from quality to playable file, chooses which
 * quality to play, and tells the view which source to load and where to seek. Data flows from
 * setContent, which drops entries without a URL, through loadData and onDataLoaded into
 * playQuality. playQuality picks a local or remote location and resumes at the last reported
 * timeMs. While the screen is shown it listens for network and audio focus changes, and hided
 * unregisters both. The control bars hide on a playback-time deadline held by PlayerDelayedEvent,
 * which onProgressChanged feeds and resetHideBarsTime pushes forward.
 */
package com.elberex.core.screens.videoplayer.exoPlayer

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.SdQualityComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.OnAudioFocusChangeListener
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.core.screens.videoplayer.video_quality.QualityController
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.ScreenArguments
import com.google.android.exoplayer2.ExoPlaybackException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class ExoPlayerVideoPresenter<
    S : ExoPlayerVideoPresenter<S, R, V, I, A>,
    R : BaseRouter,
    V : ExoPlayerVideoView<V, S>,
    I : ExoPlayerVideoInteractor,
    A : ScreenArguments
    > : BaseDetailsPresenter<R, V, I, A>(), NetworkStateListener, OnAudioFocusChangeListener,
    CoroutineScope,
    OnComponentClickListener {
    // Each read builds a new Job, so every launch runs under its own fresh Job rather than a
    // shared one.
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    private var isBarsHided = false
    protected var isPlaying = false
    protected var isVisible = false

    // Last position reported by onProgressChanged or set by onSeekTo; playQuality resumes from it
    // when it switches sources.
    var timeMs: Long = 0
        protected set

    override fun viewCreated() {
        super.viewCreated()
        reloadData()
    }

    override fun showed() {
        // Restores the speed title that onComponentClick saves under the same key.
        view.setSpeed(keyValueStore.getString("player_speed"))

        showBars()
        interactor.addAudioFocusListener(this)
        isVisible = true
        // isPlaying changes only while visible, so it still holds the state from before hiding;
        // reloading the current quality restarts the source at timeMs.
        if (isPlaying) playQuality(qualityController.currentQuality)

        interactor.addNetworkStateListener(this)
    }

    override fun hided() {
        isVisible = false
        view.pause()
        interactor.removeNetworkStateListener(this)
        interactor.removeAudioFocusListener(this)
        showBars()
        super.hided()
    }

    open fun onPlayStateChanged(isPlaying: Boolean) {
        // Reports that arrive while hidden are ignored, which keeps isPlaying at its value from
        // before hided paused the view.
        if (isVisible) {
            resetHideBarsTime()
            this.isPlaying = isPlaying
        }
    }

    open fun onQualityDialogCancelClick(quality: Quality) {
        // Records the quality passed back from the dialog and resumes without reloading the
        // source.
        qualityController.setQualityByUser(quality)
        if (isVisible) view.play()
    }

    open fun onQualityClick() {
        view.showChooserQualityBottomSheet(qualityController.currentQuality)
    }

    protected val qualityController: QualityController =
        BaseApp.getApplication().assembly.getInstance(QualityController::class.java)

    protected val contentMap = hashMapOf<Quality, ApiFile>()

    // Succeeds only if setContent left at least one entry with a usable URL.
    override fun loadData() = contentMap.isNotEmpty()

    override fun onDataLoaded() {
        super.onDataLoaded()
        // With a single entry the toggle is hidden and that entry plays whatever the stored
        // preference is; for example, a map holding only SD plays SD even when currentQuality is
        // HD. With several entries currentQuality is used, and if it has no entry playQuality does
        // nothing.
        val quality = if (contentMap.size == 1) {
            view.hideQualityToggle()
            contentMap.keys.first()
        } else qualityController.currentQuality

        playQuality(quality)
    }

    override fun receiveData() = onReceiveSuccess()

    override fun onFocusLoss() {
        view.pause()
    }

    override fun onFocusGain() {
        if (isVisible) view.play()
    }

    override fun networkAvailable() {
        // The toggle appears only when there is a choice, that is, two or more entries.
        if (contentMap.size > 1) view.showQualityToggle()
    }

    override fun networkUnavailable() {
        view.hideQualityToggle()
    }

    fun onQualityDialogAcceptClick(newQuality: Quality) {
        playQuality(newQuality)
        // playQuality has already recorded this quality, so this stores the same value again.
        qualityController.setQualityByUser(newQuality)
    }

    open fun playQuality(quality: Quality) {
        // A quality without an entry is ignored. A downloaded file plays from its local path with
        // no buffering indicator; any other file streams from its URL.
        val file = contentMap[quality] ?: return
        val location: String
        if (interactor.isDownloaded(file)) {
            view.hideBuffering()
            location = interactor.getLocalFile(file)
        } else {
            view.showBuffering()
            location = file.url ?: ""
        }

        // Captured before the view calls, so the seek and the hide-bars deadline both use the
        // position from before the source switch.
        val time = timeMs

        qualityController.setQualityByUser(quality)
        with(view) {
            setSource(location)
            play()
            applySeekTo(time)
            resetHideBarsTime(time)
            // Qualities other than HD and SD leave the view's quality marker unchanged.
            when (quality) {
                Quality.HD -> setHd()
                Quality.SD -> setSd()
                else -> Unit
            }
        }
    }

    // Drops entries whose file or URL is null or empty; for example, {HD: null, SD: file with a
    // URL} keeps only SD. The controller then receives a downloaded flag for each remaining
    // quality.
    fun setContent(map: Map<Quality, ApiFile?>) {
        contentMap.clear()
        contentMap.putAll(map.mapNotNull {
            val file = when {
                it.value == null -> null
                it.value?.url.isNullOrEmpty() -> null
                else -> it.value
            } ?: return@mapNotNull null

            it.key to file
        }.toMap())

        qualityController.setDownloadedQualityMap(
            contentMap.map { it.key to interactor.isDownloaded(it.value) }
                .toMap()
        )
    }

    open fun onProgressChanged(timeMs: Long) {
        // Every progress tick stores the position and may fire the hide-bars event once its
        // deadline is passed.
        this.timeMs = timeMs
        hideBarsDelayedEvent.onTimeChanged(timeMs)
    }

    open fun onVideoPrepared() {}


    open fun onVideoEnd() {
        view.hideBottomSheet()
    }

    open fun onSeekTo(
        timeMs: Long,
        direction: ScreenArea = ScreenArea.UNDEF,
        isSeekByOneTap: Boolean = false,
        playWhenReady: Boolean
    ) {

        // Both guards drop the seek entirely, so timeMs keeps its old value; for example, with a
        // 60000 ms duration, a seek to 56000 exceeds 55000 and is ignored.
        if (!isVisible) return
        // Seeking into the last 5 seconds is ignored
        if (timeMs > view.getDuration() - 5000) return
        view.applySeekTo(timeMs)
        this.timeMs = timeMs

        // While playing, the forward indicators are shown and not hidden here; while paused, a
        // coroutine shows them for one second and then hides them.
        if (direction == ScreenArea.RIGHT) {

            if (playWhenReady) {
                view?.showShadowForward()
                view?.showButtonForward()

            } else {
                launch {
                    view?.showShadowForward()
                    view?.showButtonForward()
                    delay(1000)
                    view?.hideButtonForward()
                    view?.hideShadowForward()

                }
            }

        }

        // Mirrors the right-side branch, using the previous-direction indicators.
        if (direction == ScreenArea.LEFT) {

            if (playWhenReady) {

                view?.showShadowPrev()
                view?.showButtonPrev()
            } else {
                launch {

                    view?.showShadowPrev()
                    view?.showButtonPrev()
                    delay(1000)

                    view?.hideShadowPrev()
                    view?.hideButtonPrev();
                }
            }


        }

    }


    open fun onPlayError(exception: Exception) {
        // Only ExoPlaybackException raises the alert; any other exception is silently ignored.
        if (exception is ExoPlaybackException) view.showUnableToPlayAlert()
    }

    open fun onAlertDialogNetworkGone() {
        router.back()
    }

    // Calls hideBars once playback time passes the deadline set by resetHideBarsTime, then stays
    // inactive until the deadline is reset.
    private val hideBarsDelayedEvent = PlayerDelayedEvent {
        hideBars()
    }

    fun onVideoClick() {
        if (isBarsHided) showBars()
        else hideBars()
    }

    private fun showBars() {
        // Showing the bars also pushes the deadline forward, so they stay up for RESET_TIME of
        // playback.
        isBarsHided = false
        resetHideBarsTime()
        view.showControls()
    }

    private fun hideBars() {
        isBarsHided = true
        view.hideControls()
    }

    fun resetHideBarsTime(timeMs: Long = this.timeMs) {
        // The deadline is measured in playback time, not wall-clock time; for example, reset at
        // 10000 ms, the bars hide on the first progress tick beyond 10000 plus RESET_TIME.
        hideBarsDelayedEvent.setActiveOn(timeMs + ExoPlayerVideoView.RESET_TIME)
    }

    private val keyValueStore: KeyValueStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)

    fun onLoadingChanged(isLoading: Boolean) {
        if (isLoading) view.fadeInProgress()
        else view.fadeOutProgress()
    }

    fun onSpeedClick() {
        view.showChooserSpeedBottomSheet()
    }


    override fun onComponentClick(item: ComponentData, argument: String?) {
        // SPEED saves the TitleComponent title, or null when there is none, under the key that
        // showed reads back; QUALITY only passes the item to the view.
        if (argument == "SPEED") {
            keyValueStore.setString(
                "player_speed",
                (item.data.get(TitleComponent::class.java) as? TitleComponent)?.title
            )
            view.changeSpeed(item)
        }
        if (argument == "QUALITY"){
            view.changeQuality(item)
        }
    }

    fun onQualityChanged(item: ComponentData) {
        // Offline, the change is ignored. The same quality just resumes. A different quality
        // pauses playback, then resumes on the current quality if the new one is unavailable. If
        // the current quality is downloaded it asks through the dialog, whose accept and cancel
        // handlers decide; otherwise it switches directly.
        if (!interactor.isOnline())return

        val current = qualityController.currentQuality
        val quality = if (item.contains(SdQualityComponent)) Quality.SD else Quality.HD
        if (current == quality) view.play()
        else {
            view.pause()
            if (qualityController.isAvailable(quality)) {
                if (qualityController.isDownloaded(current)) {
                    view.showQualityDialog(current)
                } else {
                    playQuality(quality)
                }
            } else {
                view.play()
            }
        }
    }
}
