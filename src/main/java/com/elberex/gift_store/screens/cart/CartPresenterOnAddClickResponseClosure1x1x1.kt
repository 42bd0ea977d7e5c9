/*
 * Suspend function object that asks the presenter's interactor to set the captured item's count to
 * one above the captured count, then returns the resulting component list.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.data.ComponentData
import kotlinx.coroutines.CoroutineScope

internal class CartPresenterOnAddClickResponseClosure1x1x1(
    private val presenter: CartPresenter,
    private val id: Int,
    private val count: Int
) : suspend (CoroutineScope) -> List<ComponentData> {
    override suspend fun invoke(scope: CoroutineScope): List<ComponentData> {
        return presenter.interactor.setItemCount(id, count + 1)
    }
}
