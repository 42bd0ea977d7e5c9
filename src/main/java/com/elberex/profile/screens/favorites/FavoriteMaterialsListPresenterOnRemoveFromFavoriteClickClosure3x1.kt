/*
 * Suspending function object that keeps a favorite's type and id and, when invoked, passes both to
 * the presenter's interactor to update that favorite.
 */
package com.elberex.profile.screens.favorites

import kotlinx.coroutines.CoroutineScope

internal class FavoriteMaterialsListPresenterOnRemoveFromFavoriteClickClosure3x1(
    private val presenter: FavoriteMaterialsListPresenter,
    private val type: String,
    private val id: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.interactor.updateFavorite(type, id)
    }
}
