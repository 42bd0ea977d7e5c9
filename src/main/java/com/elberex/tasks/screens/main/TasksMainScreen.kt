/*
 * Builds the tasks pager from one or two child screens, adding the history screen only when the
 * interactor reports history as enabled. Tabs are switched by fixed index. Activity results go
 * only to the first child, and only when it implements the listener.
 */
package com.elberex.tasks.screens.main

import android.content.Intent
import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.OnActivityResultListener
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.screens.history_tasks.HistoryTasksScreen
import com.elberex.tasks.screens.tasks.TasksScreen
import javax.inject.Inject

public class TasksMainScreen @Inject constructor(
        presenter: TasksMainPresenter,
        view: TasksMainView,
        interactor: TasksMainInteractor
) : PagerAndroidScreen<TasksRouter, TasksMainPresenter, TasksMainView, TasksMainInteractor, ScreenArguments>(
                presenter,
                view,
                interactor
        ), OnActivityResultListener {

        companion object {
                /**
                 * Indexes into getScreens(); index 1 exists only when history is available.
                 */
                const val taskScreen = 0
                const val answerScreen = 1
        }

        override fun getScreenClasses(): Array<Class<out Screen<*, *, *, *, *>>> =
                if (interactor.isHistoryAvailable()) arrayOf(
                        TasksScreen::class.java,
                        HistoryTasksScreen::class.java
                ) else arrayOf(
                        TasksScreen::class.java
                )

        fun startTabTasksScreen() {
                show(getScreens()[taskScreen].javaClass)
        }

        fun startTabAnswersScreen() {
                // With history disabled there is a single screen, so getOrNull returns null and
                // nothing is shown.
                getScreens().getOrNull(answerScreen)?.let { show(it.javaClass) }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                (getScreens()[taskScreen] as? OnActivityResultListener)?.onActivityResult(requestCode, resultCode, data)
        }

}
