/*
 * Refresh step run with the tasks presenter: fires an is-new change event carrying this module's
 * configuration id, empties the presenter's categories-by-id map, then fetches categories again.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.services.repository.EmitListener

internal class TasksPresenterOnRefreshClosure1x1(
    private val presenter: TasksPresenter
) : suspend (EmitListener<Unit>) -> Unit {
    override suspend fun invoke(listener: EmitListener<Unit>) {
        presenter.appEventBus.fireEvent(CoreEvents.IsNewChanged(presenter.getModuleConfiguration().id))
        presenter.categoriesById.clear()
        presenter.categoriesInteractor.fetch()
    }
}
