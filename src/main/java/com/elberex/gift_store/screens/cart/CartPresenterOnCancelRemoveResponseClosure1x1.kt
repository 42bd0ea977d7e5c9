/*
 * Suspend function object that puts an item back into the cart with its captured count, using the
 * presenter's interactor, and returns the component list the interactor gives back.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.data.ComponentData
import kotlinx.coroutines.CoroutineScope

internal class CartPresenterOnCancelRemoveResponseClosure1x1(
    private val presenter: CartPresenter,
    private val id: Int,
    private val count: Int
) : suspend (CoroutineScope) -> List<ComponentData> {
    override suspend fun invoke(scope: CoroutineScope): List<ComponentData> {
        return presenter.interactor.addItemToCart(id, count)
    }
}
