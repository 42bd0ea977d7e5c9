/*
 * Loads one order and its actions for the order details screen, and checks connectivity before
 * each network call. getOrder turns the API response into one ComponentData. It uses an
 * IdComponent, description, status, price, comment, order number, a count-and-total title and a
 * mapped product list, each added only when its source field is present. cancelOrder and
 * setNotReceived pass the raw response back, so callers must inspect its error themselves.
 */
package com.elberex.gift_store.screens.order_details

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.PriceComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.CodeException
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.gift_store.GiftStoreStringProvider
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.gift_store.data.dtos.ShopItemErrorDto
import com.elberex.gift_store.services.ShopItemMapper
import com.elberex.screens.types.base.interactor.Interactor
import java.net.UnknownHostException

class OrderDetailsInteractor : Interactor() {

    /**
     * The services are looked up lazily in the app assembly, so nothing is resolved until the
     * first call that needs them.
     */
    private val apiService: GiftStoreApiService by lazy { BaseApp.getApplication().assembly.getInstance(GiftStoreApiService::class.java) }
    private val networkStateProvider: NetworkStateProvider by lazy { BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java) }
    /**
     * Products are mapped with isInFavorite = false.
     */
    private val shopItemMapper: ShopItemMapper = ShopItemMapper(isInFavorite = false)
    private val stringProvider: GiftStoreStringProvider by lazy { BaseApp.getApplication().assembly.getInstance(GiftStoreStringProvider::class.java) }

    suspend fun getOrder(orderId: Int): ComponentData {
        // The offline check runs first, so no request is made without a connection, and the caller
        // sees UnknownHostException.
        if (!isOnline()) {
            throw UnknownHostException()
        }
        val response = apiService.getOrder(orderId)
        response.run {
            // A response that has an error becomes a CodeException with that error's code, even if
            // success is also set.
            if (error != null)
                throw CodeException(error!!.code)
        }
        return ComponentData {
            // If success is null, the result is an empty ComponentData rather than an exception.
            response.success?.run {
                // The description needs the id, so an order without a numeric id also gets no
                // description.
                id?.toInt()?.let {
                    +IdComponent(id = it)
                    createdAt?.let { created ->
                        +DescriptionComponent(description = stringProvider.getOrderFromString(it, created))
                    }
                }
                status?.toInt()?.let {
                    +TypeIdComponent(typeId = it)
                }
                totalPrice?.let {
                    +PriceComponent(value = it)
                }
                // The comment is trimmed, and a blank one is dropped: "  ok " becomes "ok", and "
                // " adds nothing.
                comment?.trim()?.takeIf { it.isNotEmpty() }?.let {
                    +CommentComponent(comment = it)
                }
                (order)?.let {
                    +OrderComponent(order = it.toInt())
                }
                products?.let { item ->
                    +TitleComponent(title = stringProvider.getOrderCountAndPriceString(item.sumOf { it.amount.orDefault() }, item.sumOf { it.price.orDefault() * it.amount.orDefault() }))
                    +ListComponent(items = item.map {
                        shopItemMapper.map(item = it)
                    })
                }
            }
        }
    }

    @Throws(UnknownHostException::class)
    suspend fun cancelOrder(orderId: Int): BaseElberexBean<Int, ShopItemErrorDto> {
        if (!isOnline()) {
            throw UnknownHostException()
        }
        return apiService.cancelOrder(orderId)
    }

    @Throws(UnknownHostException::class)
    suspend fun setNotReceived(orderId: Int): BaseElberexBean<Int, ShopItemErrorDto> {
        if (!isOnline()) {
            throw UnknownHostException()
        }
        return apiService.setNotReceived(orderId)
    }

    /**
     * The result is read from NetworkStateProvider again on every call.
     */
    fun isOnline() = networkStateProvider.isConnected()
}
