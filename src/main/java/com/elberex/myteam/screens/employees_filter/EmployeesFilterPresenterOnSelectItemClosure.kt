/*
 * Handles a tap on a filter item. It asks the interactor for the item's next state, attaches that
 * state to the item and sends the changed item to the interactor with the group id and type. It
 * then redraws the item's row, recounts the matching users, and reloads the list while a search is
 * active.
 */
package com.elberex.myteam.screens.employees_filter

import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.StateComponent

import kotlinx.coroutines.CoroutineScope

class EmployeesFilterPresenterOnSelectItemClosure(
    private val item: ComponentData,
    private val presenter: EmployeesFilterPresenter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        item += StateComponent(presenter.interactor.getNewState(item))

        presenter.view.showUserCountButton()

        presenter.interactor.changeStateFilter(
            presenter.arguments.groupId,
            presenter.arguments.groupType,
            item
        )

        val adapterPositionComponent =
            item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent
        // Items without an AdapterPositionComponent are not redrawn one by one.
        if (adapterPositionComponent != null) presenter.view.refreshItem(adapterPositionComponent.position)
        presenter.invalidateUserCount()
        // With a non-empty search query, the whole list is refreshed so the results reflect the
        // new filter state.
        if (presenter.searchQuery?.isNotEmpty() == true)  presenter.onRefresh()
    }
}
