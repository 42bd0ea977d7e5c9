/*
 * Assembles the task-history screen from an injected presenter, view and interactor, typed to the
 * tasks router and history-tasks arguments.
 */
package com.elberex.tasks.screens.history_tasks

import com.elberex.screens.Screen
import com.elberex.tasks.TasksRouter
import javax.inject.Inject

class HistoryTasksScreen @Inject constructor(
        presenter: HistoryTasksPresenter,
        view: HistoryTasksView,
        interactor: HistoryTasksInteractor
) : Screen<TasksRouter, HistoryTasksPresenter, HistoryTasksView, HistoryTasksInteractor, HistoryTasksArguments>(presenter, view, interactor)
