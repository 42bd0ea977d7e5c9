/*
 * Applies one loaded page of filter components to the presenter and the view. A page of 1 or less
 * takes the whole list. Later pages take only the nested items of the last element's
 * ListComponent. After a short delay, it stores the items and reports to the callback whether
 * paging is finished. It then chooses whether to show the empty-result stub, refreshes the
 * selection, renders the items and sets up the select/reset container. Finally it fades out the
 * progress indicator.
 */
package com.elberex.myteam.screens.employees_filter

import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.repository.Source

import kotlinx.coroutines.delay

class EmployeesFilterPresenterOnLoadPageClosure1x2(
    private val page: Int,
    private val presenter: EmployeesFilterPresenter,
    private val onLoadCallback: OnLoadPageFinishCallback
) : suspend (List<ComponentData>, Source) -> Unit {

    override suspend fun invoke(list: List<ComponentData>, source: Source) {
        // The delay is cancellable, so a newer load that cancels this coroutine here skips every
        // step below.
        delay(200L)

        // Example: page 1 appends all elements of the list. Page 3 appends only the items nested
        // in the last element's ListComponent. If that element has no ListComponent, nothing is
        // appended.
        if (page <= 1) {
            presenter.items.addAll(list)
        } else {
            // `as? ListComponent` gives null when the component is missing or of another type, and
            // the `let` then does nothing.
            val listComponent =
                list.lastOrNull()?.data?.get(ListComponent::class.java) as? ListComponent
            listComponent?.items?.let { presenter.items.addAll(it) }
        }
        // Finished when the list is empty or the count of the last item (or of its first nested item) equals the page
        onLoadCallback.onLoadPageFinished(
            list.isEmpty() ||
                    list.lastOrNull()?.data?.get(CountComponent::class.java)
                        ?.let { (it as? CountComponent)?.value }
                        ?.let { it == page.toLong() } == true || list.lastOrNull()?.data?.get(ListComponent::class.java)
                ?.let {  (it as? ListComponent)?.items }
                ?.firstOrNull()?.data?.get(CountComponent::class.java)
                ?.let { (it as? CountComponent)?.value }
                ?.let { it == page.toLong() } == true
        )


        // The stub shows when a non-empty search found no items, or when the first item's nested
        // list is empty. A null or empty query falls through to the second check.
        if (presenter.searchQuery?.isNotEmpty() == true && presenter.items.isEmpty()) {
            presenter.view.showStubResult()
        } else if (presenter.items.firstOrNull()?.data?.get(ListComponent::class.java)
                ?.let {  (it as? ListComponent)?.items }
                ?.isEmpty() == true) {
            presenter.view.showStubResult()
        } else {
            presenter.view.hideStubResult()
        }

        // This runs after presenter.items already holds the new page.
        presenter.invalidateSelection()
        // Top padding is removed only for the "type_group" group type, and only when this page
        // contains the parent.
        if (presenter.hasParentInList(list) && presenter.arguments.groupType == "type_group") {
            presenter.view.removeTopPadding()
        }

        // The view follows the same split as presenter.items above. The first page replaces the
        // shown content, and later pages append only the nested items.
        if (page <= 1) {
            presenter.view.clearItems()
            presenter.view.addItems(list)
        } else {
            val listComponent =
                list.lastOrNull()?.data?.get(ListComponent::class.java) as? ListComponent
            listComponent?.items?.let { presenter.view.addItems(it) }
        }

        // The container is set up only when a group id and a title are both present and the group
        // type is "type_group".
        if (presenter.arguments.groupId != null && presenter.arguments.title != null && presenter.arguments.groupType == "type_group"){
            presenter.setupSelectResetContainer()

        }
        presenter.view.fadeOutProgress()
    }
}
