/*
 * Handles a remove click on one cart item. It reads the item's count, logs an analytics event, and
 * then either removes the item or lowers its count by one through the interactor on the IO
 * dispatcher. The presenter then receives the new list. Coded failures go to the presenter's item
 * error handler, and any other failure shows a network error.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsEnabledComponent
import com.elberex.core.data.UserInputIntComponent
import com.elberex.core.services.CodeException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CartPresenterOnRemoveClickClosure1x1(
    private val item: ComponentData,
    private val counterData: UserInputIntComponent,
    private val presenter: CartPresenter,
    private val id: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // An item without IsEnabledComponent counts as 0, so it always takes the removal
            // branch.
            val count = if(item.contains(IsEnabledComponent)){
                counterData.input
            } else 0

            // A count of one or less removes the item entirely, otherwise it is decremented
            val newItems = if(count <= 1){
                presenter.analyticService.sendRemoveFromCartEvent()
                withContext(Dispatchers.IO){
                    presenter.interactor.removeItemFromCart(id)
                }.also {
                    // The removed message runs only after removal succeeds, and it gets the count
                    // from before removal, for example 1 or 0.
                    presenter.view.showRemovedMessage(id, count)
                }
            } else {
                presenter.analyticService.sendChangeNumberOfItemsEvent()
                withContext(Dispatchers.IO){
                    // Example: an input of 3 sends a count of 2.
                    presenter.interactor.setItemCount(id, count - 1)
                }
            }
            presenter.setItems(newItems)
        } catch (t: Throwable) {
            if (t is CodeException) {
                // The original item is passed along so the presenter can tie the error to it.
                presenter.onShopItemError(item, t)
            } else {
                presenter.view.showNetworkError()
                t.printStackTrace()
            }
        }
    }
}
