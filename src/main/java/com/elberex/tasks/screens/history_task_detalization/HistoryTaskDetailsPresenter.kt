/*
 * Loads the details of one finished task into the history details view and then reacts to taps on
 * its rows. Setting non-null arguments starts reload. Reload fetches the data on the IO
 * dispatcher, marks the task as no longer new, and fills the list, title, status, reviewers and
 * comment from component entries keyed by class. The comment text and task id saved during that
 * load are read later by updateCommentField and onAgainClick. All work runs in a main-dispatcher
 * scope that destroy cancels.
 */
package com.elberex.tasks.screens.history_task_detalization

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.CommentsListComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.moduleConfiguration
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.services.TasksAnalyticService
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class HistoryTaskDetailsPresenter @Inject constructor() :
        ListPresenter<TasksRouter, HistoryTaskDetailsView, HistoryTaskDetailsInteractor, HistoryTaskDetalizationArguments>(),
        CoroutineScope, OnComponentClickListener {
    /**
     * Stays 0 until a load finds an IdComponent, so onAgainClick sends whatever value is here at
     * tap time.
     */
    private var taskId: Int = 0
    private val analyticService = BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)
    private val appEventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    /**
     * Holds the last non-null comment from a load; before any comment arrives it is empty, and
     * updateCommentField shows that.
     */
    private var reviewerComment :String = ""

    /**
     * Each presenter gets its own Job, so destroy cancels only this screen's loads.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    override fun setArguments(arguments: HistoryTaskDetalizationArguments?) {
        super.setArguments(arguments)
        // Null arguments skip the load, because reload reads arguments.id.
        arguments?.let {
            reload()
        }
    }

    override fun viewCreated() {
        super.viewCreated()
        // Content stays hidden until the finally block in reload shows it, even after a failure.
        view.hideContent()
        analyticService.sendAnswersDetailsOpenEvent()
    }

    private fun reload() {
        launch(coroutineContext) {
            try {
                view.fadeInProgress()
                // The interactor call runs off the main thread, and the code after it resumes on
                // Main so it can touch the view.
                val list = withContext(Dispatchers.IO) {
                    interactor.getDetails(arguments.id)
                }

                //This task was checked as not new
                clearChangedStatus()

                val itemsList = (list.data[ListComponent::class.java] as? ListComponent)?.items

                // A missing or empty item list ends the load here, so the again button, title,
                // status, reviewers, comment and task id are not set; finally still runs.
                if (itemsList.isNullOrEmpty()) {
                    view.setData(emptyList())
                    return@launch
                }
                view.setData(itemsList)

                val isAnswersLimitReached = list.data[IsAnswersLimitReachedComponent::class.java] as? IsAnswersLimitReachedComponent

                // Only the presence of the component matters: any IsAnswersLimitReachedComponent
                // hides the again button.
                if(isAnswersLimitReached != null)
                    view.hideAgainButton()
                else
                    view.showAgainButton()



                (list.data[TitleComponent::class.java] as? TitleComponent)?.let {
                    view.setTitle(it.title)
                }

                (list.data[IndicatorComponent::class.java] as? IndicatorComponent)?.let {
                    val status = it.status
                    if (status != null) view.setStatus(status)
                }

                val commentsList = (list.data[CommentsListComponent::class.java] as? CommentsListComponent)?.items
                val description = (list.data[DescriptionComponent::class.java] as? DescriptionComponent)
                view.setReviewers(commentsList, description?.description)

                (list.data[CommentComponent::class.java] as? CommentComponent)?.let {
                    val commentString = it.comment
                    // A null comment leaves the previous reviewerComment in place.
                    if(commentString != null) {
                        view.setComment(commentString)
                        reviewerComment = commentString
                    }
                }

                (list.data[IdComponent::class.java] as? IdComponent)?.let {
                    taskId = it.id
                }
            } catch (ex: CancellationException) {
                // The screen was left (destroy cancels the load): no error to show.
                throw ex
            } catch (ex: Throwable) {
                // Any failure other than cancellation clears the list and is shown as a lost
                // connection.
                ex.printStackTrace()
                view.setData(emptyList())
                view.showNoInternetConnectionError()
            } finally {
                view.fadeOutProgress()
                view.showContent()
            }
        }
    }

    /**
     * Suspends on the interactor, then broadcasts IsNewChanged with this module's id on the UI
     * thread.
     */
    private suspend fun clearChangedStatus(){
        interactor.clearIsNew(arguments.id)
        appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(moduleConfiguration.id))
    }

    fun onAgainClick(){
        analyticService.sendRunTaskAgainFromHistoryEvent()
        router.startTaskDetailsScreenFromAnswersDetails(taskId)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Null or unknown arguments are ignored.
        when(argument){
            "action_scroll_back" -> {
                (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.apply {
                    view.scrollToAnswer(position)
                }
            }
            "action_image" -> {
                (item.data[DescriptionComponent::class.java] as? DescriptionComponent)?.apply {
                    this.description?.let { router.startImageScreen(Image(it)) }
                }
            }
            "action_file" -> {
                // If the row has no description, null is passed on to the view.
                view.openBrowser((item.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description)
            }
        }
    }

    fun updateCommentField(){
        view.updateCommentField(reviewerComment)
    }

    override fun destroy() {
        super.destroy()
        // Cancelling the scope stops a running reload, whose CancellationException is rethrown
        // without showing an error.
        coroutineContext.cancel()
    }
}
