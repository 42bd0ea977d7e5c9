/*
 * Handles a successfully loaded page of components. It either replaces or appends the items in the
 * view, chooses which item to mark as selected, and reports whether the last page was reached.
 */
package com.elberex.core.screens.select_screen

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.api.Meta
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.repository.Source

internal class SelectComponentPresenterOnLoadPageClosure1x4(
    private val page: Int,
    private val presenter: SelectComponentPresenter,
    private val onLoadCallback: OnLoadPageFinishCallback
) : suspend (Pair<List<ComponentData>, Meta>, Source) -> Unit {

    override suspend fun invoke(result: Pair<List<ComponentData>, Meta>, source: Source) {
        val (data, meta) = result

        // Page 1 or lower replaces the whole list, and any later page is added after the items
        // already shown.
        when (page <= 1) {
            true -> presenter.view.setItems(data)
            else -> presenter.view.addItems(data)
        }

        val current = data.find {
            val component = it.data[IdComponent::class.java] as? IdComponent
            if (component?.id == presenter.currentId) {
                return@find true
            } else if (presenter.currentId == null && page == 1 && presenter.query.isEmpty()) {
                return@find true
            }
            return@find false
        }

        if (current != null) presenter.setSelected(current)
        else presenter.invalidateSubmitButton()

        // This is true only when the page number equals the page count, for example page 3 of 3.
        onLoadCallback.onLoadPageFinished(page == meta.pagination.pagesCount)
    }
}
