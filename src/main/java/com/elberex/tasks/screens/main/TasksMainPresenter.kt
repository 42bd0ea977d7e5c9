/*
 * Keeps the tab badges of the tasks pager in step with unseen counts. Both counters are filled
 * once the view exists. After that, each IsNewChanged event on the app event bus refreshes them on
 * the main dispatcher, and the presenter stops listening when destroyed.
 */
package com.elberex.tasks.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.TasksRouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

public class TasksMainPresenter : Presenter<TasksRouter, TasksMainView, TasksMainInteractor, ScreenArguments>(),
        AppEventListener, CoroutineScope {

    private val appEventBus: AppEventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    /**
     * Each read builds a new Job, so launched coroutines have no common parent, and destroy does
     * not cancel them.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.IsNewChanged) {
            launch(coroutineContext) {
                updateIsNewCounters()
            }
        }
    }

    override fun viewCreated() {
        super.viewCreated()
        updateIsNewCounters()
        // Registered after the first refresh, so events sent before view creation are not handled
        // here.
        appEventBus.addListener(this)
    }

    override fun destroy() {
        super.destroy()
        appEventBus.removeListener(this)
    }

    private fun updateIsNewCounters(){
        view.changeIsNew(TasksMainScreen.taskScreen, interactor.getTasksCount())
        view.changeIsNew(TasksMainScreen.answerScreen, interactor.getTaskAnswersCount())
    }

}
