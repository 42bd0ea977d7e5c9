package com.elberex.gift_store.screens.orders_empty

import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

import javax.inject.Inject

/**
 * The screen shown when the user has no orders yet; its only action leads back to the store.
 */
class OrdersEmptyPresenter @Inject constructor() :
    Presenter<GiftStoreRouter, OrdersEmptyView, Interactor, ScreenArguments>() {

    fun startMainScreen() {
        router.goBackToCommonHome()
    }
}
