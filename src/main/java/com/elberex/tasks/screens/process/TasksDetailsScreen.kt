/*
 * Screen that binds the task-process presenter, view and interactor, each obtained from the
 * application's assembly, and routes back presses and activity results to them.
 */
package com.elberex.tasks.screens.process

import android.content.Intent

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.OnActivityResultListener
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.tasks.TasksRouter

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class TasksDetailsScreen : Screen<TasksRouter, TaskProcessPresenter,
        TaskProcessView, TaskProcessInteractor,
        TasksDetailsArguments>(
        BaseApp.application.assembly.getInstance(TaskProcessPresenter::class.java),
        BaseApp.application.assembly.getInstance(TaskProcessView::class.java),
        BaseApp.application.assembly.getInstance(TaskProcessInteractor::class.java)
), ContentScreen, OnActivityResultListener {

    /**
     * Back presses are delegated to the presenter, and the screen always reports false whatever
     * the presenter does.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackPressed()
        return false
    }

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        // Passed unchanged to the view, including a null data intent.
        view.onActivityResult(requestCode, resultCode, data)
    }

}
