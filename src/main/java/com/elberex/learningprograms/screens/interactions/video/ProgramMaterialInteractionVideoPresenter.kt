/*
 * Controls the interaction video screen. reloadData loads component data off the main thread and
 * sets the toolbar title. It keeps the total duration, passes SD and HD URLs to the player, sends
 * a start analytics event and then defers to the base reload. When the video ends, the completion
 * statistic is saved with that duration. The end dialog is shown whatever the outcome, and its
 * continue button returns to the previous screen. receiveData only reports success and loads
 * nothing itself.
 */
package com.elberex.learningprograms.screens.interactions.video

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.VideoComponent
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoPresenter
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class ProgramMaterialInteractionVideoPresenter : ExoPlayerVideoPresenter<
        ProgramMaterialInteractionVideoPresenter,
        LearningProgramsRouter,
        ProgramMaterialInteractionVideoAndroidView,
        ProgramMaterialInteractionVideoInteractor,
        ProgramMaterialInteractionVideoScreenArguments>(), CoroutineScope {
    /** Общая продолжительность взаимодействия */
    private var duration: Long = 0

    private val trackerAnalyitcService =
            BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)

    /**
     * Coroutines launched here run on the main thread, so view calls after withContext are safe to
     * make.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + Job()

    override fun receiveData() {
        onReceiveSuccess()
    }

    override fun reloadData() {
        launch {
            val componentData = withContext(Dispatchers.IO) {
                interactor.getMaterial(arguments.materialId, arguments.interactionId)
            }
            (componentData.data[TitleComponent::class.java] as? TitleComponent)?.let {
                view.setToolbarTitle(it.title)
            }
            (componentData.data[ProgressComponent::class.java] as? ProgressComponent)?.let {
                // Converting the float max to Long drops the fraction; e.g. 125.7 becomes 125.
                duration = it.max.toLong()
            }
            (componentData.data[VideoComponent::class.java] as? VideoComponent)?.let { data ->
                mapOf(
                        Quality.SD to data.qualityUrl["sd"],
                        Quality.HD to data.qualityUrl["hd"]
                ).let {
                    // A quality missing from qualityUrl maps to null for that key.
                    setContent(it)
                }
            }
            // The event is sent even when data is missing; the two titles are then null.
            trackerAnalyitcService.sendVideoStartLearnInteractionEvent(
                arguments.interactionId,
                (componentData.data[TitleComponent::class.java] as? TitleComponent)?.title,
                arguments.materialId,
                (componentData.data[CategoryTitleComponent::class.java] as? CategoryTitleComponent)?.title
            )
            // The base reload runs only after the content and duration have been set.
            super.reloadData()
        }
    }

    override fun onVideoEnd() {
        super.onVideoEnd()
        launch {
            // The finally block hides the progress and shows the end dialog even if saving fails;
            // the error is only printed.
            try {
                view.fadeInProgress()
                withContext(Dispatchers.IO) {
                    interactor.updateStatistic(arguments.materialId, arguments.interactionId, duration)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            } finally {
                view.fadeOutProgress()
                view.showVideoEndDialog()
            }
        }
    }

    /** Продолжить обучение */
    fun onDialogContinueClick() {
        // Leaves the video screen through the router's back navigation.
        back()
    }
}
