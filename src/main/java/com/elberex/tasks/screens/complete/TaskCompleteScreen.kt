/*
 * Assembles the completion screen from a presenter, view and interactor taken from the
 * application's assembly, with the action bar disabled. A back press is routed to the same handler
 * as the all-tasks button.
 */
package com.elberex.tasks.screens.complete

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.TasksRouter

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class TaskCompleteScreen : Screen<TasksRouter, TaskCompletePresenter, TaskCompleteView, Interactor, TaskCompleteArguments>(
    BaseApp.getApplication().getAssembly().getInstance(TaskCompletePresenter::class.java),
    BaseApp.getApplication().getAssembly().getInstance(TaskCompleteView::class.java),
    BaseApp.getApplication().getAssembly().getInstance(Interactor::class.java)
), ContentScreen {

    /**
     * Navigation is left to the presenter's goBackOrHome call, and false is returned to the
     * caller.
     */
    override fun canGoBack(): Boolean {
        presenter.onAllTasksBtnClick()
        return false
    }
}
