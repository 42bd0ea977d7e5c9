/*
 * Suspend function object that asks the presenter's interactor to create an order; it catches no
 * errors itself.
 */
package com.elberex.gift_store.screens.cart

import kotlinx.coroutines.CoroutineScope

internal class CartPresenterOnCreateOrderClickClosure1x1(
    private val presenter: CartPresenter
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.interactor.createOrder()
    }
}
