/*
 * Injects the order-details presenter, view and interactor into a Screen typed by GiftStoreRouter
 * and OrderDetailsArgument, which passes all three to its base.
 */
package com.elberex.gift_store.screens.order_details

import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.Screen
import javax.inject.Inject

internal class OrderDetailsScreen @Inject constructor(presenter: OrderDetailsPresenter,
                                                      view: OrderDetailsView,
                                                      interactor: OrderDetailsInteractor) : Screen<GiftStoreRouter, OrderDetailsPresenter, OrderDetailsView, OrderDetailsInteractor, OrderDetailsArgument>(presenter, view, interactor)
