/*
 * Loads one page of orders from the API, but only when the network provider reports a connection
 * at the moment getOrders is called. Otherwise the Single fails with NetworkErrorException, which
 * the presenter treats like any other request error.
 */
package com.elberex.gift_store.screens.orders

import android.accounts.NetworkErrorException

import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.gift_store.data.dtos.OrdersResponse
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import javax.inject.Inject

class OrdersInteractor @Inject constructor(
    private val apiService: GiftStoreApiService,
    private val networkStateProvider: NetworkStateProvider
) : Interactor() {

    fun isOnline(): Boolean = networkStateProvider.isConnected()

    /**
     * isOnline runs eagerly while the Single is built, not on subscription; the throw inside
     * flatMap becomes the Single's error signal.
     */
    fun getOrders(page: Int, limit: Int): Single<OrdersResponse> = Single.just(isOnline())
        .flatMap { online ->
            if (online) apiService.getListOrders(page, limit)
            else throw NetworkErrorException()
        }

}
