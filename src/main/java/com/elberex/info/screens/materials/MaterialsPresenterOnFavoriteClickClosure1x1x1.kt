/*
 * Suspend function object that, when invoked, passes the captured material id and favorite flag to
 * the presenter's interactor to update the favorite state.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.IdComponent
import kotlinx.coroutines.CoroutineScope

class MaterialsPresenterOnFavoriteClickClosure1x1x1(
    private val presenter: MaterialsPresenter,
    private val idComponent: IdComponent,
    private val isFavorite: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.interactor.updateIsFavorite(idComponent.id, isFavorite)
    }
}
