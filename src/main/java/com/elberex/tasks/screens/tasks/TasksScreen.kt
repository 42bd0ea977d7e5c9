/*
 * Injected tasks screen that passes its presenter, view and interactor to the generic Screen base,
 * typed with the tasks router and arguments.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.screens.Screen
import com.elberex.tasks.TasksRouter
import javax.inject.Inject

class TasksScreen @Inject constructor(
    presenter: TasksPresenter,
    view: TasksView,
    interactor: TasksInteractor
) :
    Screen<TasksRouter, TasksPresenter, TasksView, TasksInteractor, TasksArguments>(
        presenter, view, interactor
    )
