/*
 * Suspend function object that empties the cart. It shows progress, removes each cart id held in
 * shop storage through the interactor, then sets an empty list on the presenter.
 */
package com.elberex.gift_store.screens.cart

import kotlinx.coroutines.CoroutineScope

internal class CartPresenterOnCartClearClickClosure1x1(
    private val presenter: CartPresenter
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.view.fadeInProgress()
        try {
            // Cart entries with a null id are skipped.
            presenter.interactor.removeItemsFromCart(presenter.shopStorage.cart.mapNotNull { it.id })
            presenter.setItems(listOf())
        } catch (throwable: Throwable){
            // Any failure leaves the list unchanged and shows an error, and progress is hidden
            // afterwards in both cases.
            presenter.view.showNetworkError()
        }
        presenter.view.fadeOutProgress()
    }
}
