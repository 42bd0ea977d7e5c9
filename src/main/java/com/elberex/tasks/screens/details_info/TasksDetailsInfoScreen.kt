/*
 * Builds the task info screen from a presenter, view and interactor taken from the application's
 * assembly. It adds no behaviour beyond marking itself as a content screen.
 */
package com.elberex.tasks.screens.details_info

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.TasksRouter

class TasksDetailsInfoScreen : Screen<TasksRouter, TasksDetailsInfoPresenter, TasksDetailsInfoView, Interactor, TasksDetailsInfoArguments>(
    BaseApp.getApplication().getAssembly().getInstance(TasksDetailsInfoPresenter::class.java),
    BaseApp.getApplication().getAssembly().getInstance(TasksDetailsInfoView::class.java),
    BaseApp.getApplication().getAssembly().getInstance(Interactor::class.java)
), ContentScreen
