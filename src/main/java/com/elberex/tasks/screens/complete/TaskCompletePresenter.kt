/*
 * Chooses what the completion screen shows from two flags on the passed task, and handles its two
 * buttons. Both flags are read from the arguments on first use, which happens in viewCreated.
 * viewCreated fills the subtitle, and in the limit case it also fills the title, image and retry
 * button. showed then sets the screen title to the task name.
 */
package com.elberex.tasks.screens.complete

import com.elberex.core.app.BaseApp
import com.elberex.core.toBoolean
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.tasks.services.TasksAnalyticService

class TaskCompletePresenter :
    Presenter<TasksRouter, TaskCompleteView, Interactor, TaskCompleteArguments>() {

    private val stringProvider: TasksStringProvider = BaseApp.getApplication().getAssembly().getInstance(TasksStringProvider::class.java)

    private val isCheckRequired: Boolean by lazy { arguments.task.isCheckRequired.toBoolean() }
    private val isLimitReached: Boolean by lazy { arguments.task.isAnswersLimitReached.toBoolean() }

    private val tasksAnalyticService: TasksAnalyticService = BaseApp.getApplication().getAssembly().getInstance(TasksAnalyticService::class.java)


    override fun viewCreated() {
        super.viewCreated()

        // There are three cases. With no limit reached and no check, the success text is shown.
        // With no limit reached and a check required, the review text is shown. A reached limit,
        // whatever the check flag, gives the warning variant. Missing texts become empty strings.
        if (!isLimitReached && !isCheckRequired) {
            view.setSubTitleText(arguments.task.successfulCompletionText ?: "")
        } else if (!isLimitReached && isCheckRequired){
            view.setSubTitleText(arguments.task.submitForReviewText ?: "")
        }
        else{
            view.showWarnImage()
            view.setTitleText(stringProvider.getSuccessTitle())
            // A null limit type is passed on as an empty string rather than skipped.
            view.setSubTitleText(stringProvider.getRelativeDate(arguments.task.answersLimitType ?: ""))
            view.hideRetryBtn()
        }
    }

    override fun showed() {
        super.showed()

        view.title = arguments.task.name
    }

    fun onAllTasksBtnClick() {
        router.goBackOrHome()
    }

    fun onRetryBtnClick() {
        tasksAnalyticService.sendRunTaskAgainEvent()
        // Reopens details by the id argument, not by a field of the task object, after logging the
        // run-again event.
        router.startTaskDetailsScreen(arguments.id)
    }
}
