/*
 * Builds the history task detail screen from its injected presenter, view and interactor under
 * TasksRouter. It takes HistoryTaskDetalizationArguments and is marked as a content screen.
 */
package com.elberex.tasks.screens.history_task_detalization

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.tasks.TasksRouter
import javax.inject.Inject

class HistoryTaskDetalizationScreen @Inject constructor(
    presenter: HistoryTaskDetailsPresenter,
    view: HistoryTaskDetailsView,
    interactor: HistoryTaskDetailsInteractor
) : Screen<TasksRouter, HistoryTaskDetailsPresenter, HistoryTaskDetailsView, HistoryTaskDetailsInteractor, HistoryTaskDetalizationArguments>(presenter, view, interactor), ContentScreen
