/*
 * On refresh, fires an IsNewChanged event with the presenter's module configuration id, empties
 * the presenter's categoriesById map, then asks the categories interactor to fetch again.
 */
package com.elberex.tasks.screens.history_tasks

import com.elberex.core.events.CoreEvents
import com.elberex.core.moduleConfiguration
import com.elberex.core.services.repository.EmitListener

internal class HistoryTasksPresenterOnRefreshClosure1x1(
        private val presenter: HistoryTasksPresenter
) : suspend (EmitListener<Unit>) -> Unit {

    override suspend fun invoke(listener: EmitListener<Unit>) {
        presenter.appEventBus.fireEvent(CoreEvents.IsNewChanged(presenter.moduleConfiguration.id))
        presenter.categoriesById.clear()
        presenter.categoriesInteractor.fetch()
    }

}
