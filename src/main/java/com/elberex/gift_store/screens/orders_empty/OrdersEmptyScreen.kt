/*
 * Assembles the empty-orders screen from its injected presenter, view and interactor, passing them
 * to the shared Screen base that runs under the gift store router.
 */
package com.elberex.gift_store.screens.orders_empty

import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class OrdersEmptyScreen @Inject constructor(
    presenter: OrdersEmptyPresenter,
    view: OrdersEmptyView,
    interactor: Interactor
) : Screen<GiftStoreRouter, OrdersEmptyPresenter, OrdersEmptyView, Interactor, ScreenArguments>(
    presenter,
    view,
    interactor
)
