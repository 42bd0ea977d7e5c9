/*
 * Hosts the tasks section as an inner screen that decides at runtime between the stub and the main
 * tasks screen. It forwards activity results to the current screen when that screen listens for
 * them.
 */
package com.elberex.tasks.screens.stub

import android.content.Intent
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.InnerScreen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.OnActivityResultListener
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.screens.main.TasksMainScreen
import javax.inject.Inject

class TasksWrapperScreen @Inject constructor() : InnerScreen<TasksRouter, TasksWrapperPresenter, TasksWrapperView, TasksWrapperInteractor, ScreenArguments>(
    BaseApp.getApplication().assembly.getInstance(TasksWrapperPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(TasksWrapperView::class.java),
    BaseApp.getApplication().assembly.getInstance(TasksWrapperInteractor::class.java)
), OnActivityResultListener {

    /**
     * Example: with the setting on, available data with status check gives StubScreen, while
     * status confirm gives TasksMainScreen. With the setting off, the main screen is always
     * chosen.
     */
    override fun getScreenClass() =  if (interactor.isCheckedPersonalDataAccessOnly() &&
        (!interactor.isAvailablePersonalData() || interactor.getPersonalDataStatus() != "confirm")) {
            StubScreen::class.java
    } else {
            TasksMainScreen::class.java
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        (screen as? OnActivityResultListener)?.onActivityResult(requestCode, resultCode, data)
    }
}
