/*
 * Suspend callable that ignores the passed CoroutineScope and returns the presenter's interactor
 * result of getGiftDetails for the presenter's argument id.
 */
package com.elberex.gift_store.screens.details

import com.elberex.core.data.ComponentData
import kotlinx.coroutines.CoroutineScope

internal class ShopDetailsPresenterOnRefreshItemClosure1x1(
    private val presenter: ShopDetailsPresenter,
) : suspend (CoroutineScope) -> ComponentData {
    override suspend fun invoke(scope: CoroutineScope): ComponentData =
        presenter.interactor.getGiftDetails(presenter.arguments.id)
}
