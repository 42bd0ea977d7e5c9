/*
 * Takes the result of a materials load (an optional category, a map from groups to their items,
 * and the source the data came from) and applies it to the presenter and its view. The steps run
 * in a fixed order: the invalid-category check, the title, the empty check, choosing which
 * materials to show, the view update, rebuilding the flattened list, and finally analytics. Each
 * early return skips every step after it.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.Source
import com.elberex.info.data.local.InfoCategory
import com.elberex.screens.Screen

class MaterialsPresenterReloadDataClosure(
    private val type: Int,
    private val presenter: MaterialsPresenter
) : suspend (Pair<InfoCategory?, Map<ComponentData, List<ComponentData>>>, Source) -> Unit {

    override suspend fun invoke(
        pair: Pair<InfoCategory?, Map<ComponentData, List<ComponentData>>>,
        dataSource: Source
    ) {
        // A missing category is only treated as invalid data for the category load type
        if (pair.first == null && type == MaterialsInteractor.CATEGORY_VIEW) {
            // Reports invalid data, clears the view and signals a load without data, then returns
            // before any presenter state changes.
            presenter.onDataInvalid()
            presenter.view.onEmpty()
            presenter.view.onDataNotLoaded()
            return
        }

        if (!presenter.isTablet) {
            // The title is set only on non-tablet devices, and only while the screen is neither
            // destroyed nor hidden.
            if (presenter.screen.state != Screen.ScreenState.STATE_DESTROYED
                && presenter.screen.state != Screen.ScreenState.STATE_HIDED) {
                presenter.view.setTitle(pair.first?.title)
            }
        }

        // An empty map clears the view and returns, so presenter.materials, materialsValueList and
        // analytics keep their earlier state.
        if (pair.second.isEmpty()) {
            presenter.view.setData(mapOf())
            return
        }

        // This checks the presenter's stored category, not the loaded one; when it has html, the
        // router swaps screens using -1 for a null id, and the method still continues.
        if (presenter.category != null && presenter.category?.html != null) {
            presenter.router.replaceInteractiveCatalogScreen(presenter.category?.id ?: -1)
        }

        // With a positive categoryId, non-empty materials from the arguments take priority; for
        // example, categoryId 5 with an empty argument map falls back to pair.second.
        if (presenter.arguments.categoryId > 0) {
            presenter.materials = (
                if (presenter.arguments.materials?.isNotEmpty() == true)
                    presenter.arguments.materials ?: emptyMap() else
                    pair.second
            )
            if (presenter.arguments.offset != 0) presenter.view.setOffset(presenter.arguments.offset)
        } else {
            presenter.materials = (pair.second)
        }
        val materials = presenter.materials
        presenter.view.setData(materials)
        presenter.onMenuPrepared()
        if (materials.size == 1) {
            presenter.view.expandGroup(0)
        }
        // Rebuilt from all items in map order, so it stays in step with presenter.materials.
        presenter.materialsValueList.clear()
        presenter.materialsValueList.addAll(presenter.materials
            .map { it.value }
            .flatten())
        presenter.view.onDataLoaded()
        // The contentShowed flag limits the first/second load events to the first non-empty load,
        // while the checkpoint below runs on every one.
        if (!presenter.contentShowed) {
            presenter.contentShowed = true
            presenter.analyticService.stopFirstLoadScreenEvent(
                presenter.screen::class.java.name, dataSource
            )
            presenter.analyticService.startSecondLoadScreenEvent(presenter.screen::class.java.name)
        }
        presenter.analitycService.checkpointMaterialsLoadEvent(dataSource.name)
    }
}
