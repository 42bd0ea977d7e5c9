/*
 * A suspend function that ignores its scope argument and loads, through the interactor, the task
 * whose id comes from the presenter's arguments.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.data.ComponentData
import kotlinx.coroutines.CoroutineScope

class TaskProcessPresenterReloadDataTaskClosure1x1(private val presenter: TaskProcessPresenter) : suspend (CoroutineScope) -> ComponentData? {
    override suspend fun invoke(scope: CoroutineScope): ComponentData? = presenter.interactor.getTaskById(presenter.arguments.id)
}
