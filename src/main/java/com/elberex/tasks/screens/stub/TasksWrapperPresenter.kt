package com.elberex.tasks.screens.stub

import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.TasksRouter

/**
 * Presenter of the wrapper that shows either the tasks or the personal-data stub; the inner
 * screen does the work.
 */
class TasksWrapperPresenter :
    Presenter<TasksRouter, TasksWrapperView, TasksWrapperInteractor, ScreenArguments>()
