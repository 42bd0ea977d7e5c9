/*
 * Suspend function object that fetches the current cart items from the presenter's interactor and
 * returns them unchanged as a component list.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.data.ComponentData
import kotlinx.coroutines.CoroutineScope

internal class CartPresenterOnRefreshItemsClosure1x1(
    private val presenter: CartPresenter
) : suspend (CoroutineScope) -> List<ComponentData> {
    override suspend fun invoke(scope: CoroutineScope): List<ComponentData> {
        return presenter.interactor.getCartItems()
    }
}
