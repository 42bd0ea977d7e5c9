/*
 * Binds the orders presenter, view and interactor into one screen routed by GiftStoreRouter, with
 * no extra behaviour of its own.
 */
package com.elberex.gift_store.screens.orders

import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

import javax.inject.Inject

class OrdersScreen @Inject constructor(
    presenter: OrdersPresenter,
    view: OrdersView,
    interactor: OrdersInteractor
) : Screen<GiftStoreRouter, OrdersPresenter, OrdersView, OrdersInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
)
