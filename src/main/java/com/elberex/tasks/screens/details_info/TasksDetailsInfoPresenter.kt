/*
 * Fills the task info sheet from its arguments and logs an analytics event each time the sheet is
 * shown. A click on the image opens a full image screen through the router.
 */
package com.elberex.tasks.screens.details_info

import com.elberex.core.app.BaseApp
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.services.TasksAnalyticService

class TasksDetailsInfoPresenter : Presenter<TasksRouter, TasksDetailsInfoView, Interactor, TasksDetailsInfoArguments>() {
    private val tasksAnalyticService: TasksAnalyticService = BaseApp.getApplication().getAssembly().getInstance(TasksAnalyticService::class.java)


    override fun showed() {
        super.showed()

        tasksAnalyticService.sendTaskDescriptionOpenEvent()
    }

    override fun viewCreated() {
        super.viewCreated()

        // The image area is shown only for a non-null image where hasAnySize is true. A null
        // image, or one without sizes, hides it.
        arguments?.image?.let {
            if (it.hasAnySize()) {
                view.showImage(it)
            } else {
                view.hideImage()
            }
        } ?: view.hideImage()

        view.setDescription(arguments.description)
    }

    fun onImageClick() {
        // Does nothing when there is no image.
        arguments.image?.let { router.startImageScreen(it) }
    }
}
