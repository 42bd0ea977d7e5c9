/*
 * Suspending function object that fetches favorites through the presenter's interactor and returns
 * that ComponentData, leaving the passed scope unused.
 */
package com.elberex.profile.screens.favorites

import com.elberex.core.data.ComponentData
import kotlinx.coroutines.CoroutineScope

internal class FavoriteMaterialsListPresenterOnRefreshDataClosure1x1(
    private val presenter: FavoriteMaterialsListPresenter
) : suspend (CoroutineScope) -> ComponentData {

    override suspend fun invoke(scope: CoroutineScope): ComponentData = presenter.interactor.getFavorites()
}
