package com.elberex.discover.screens.details

import com.elberex.discover.data.beans.DiscoverBean

import kotlinx.coroutines.CoroutineScope

// Coroutine body run on favorite click: stores the bean's favorite state through the interactor
internal class DiscoverMaterialDetailsPresenterOnFavoriteClickClosure1x1x1(
    private val presenter: DiscoverMaterialDetailsPresenter,
    private val bean: DiscoverBean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If the presenter has no interactor yet, this does nothing and no favorite update is
        // sent.
        presenter.interactor?.setIsFavorite(bean)
    }
}
