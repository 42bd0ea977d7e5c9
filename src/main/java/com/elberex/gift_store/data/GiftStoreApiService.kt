/*
 * Calls the store's Retrofit interface. Item reads, the cart read and the removals pass through
 * checked(), which throws CodeException with the bean's error code and message. Adding to the
 * cart, changing a cart count and the order calls return the bean as it is, so their callers read
 * the error themselves. getListOrders is the only Rx call, and it maps the checked bean to its
 * success part.
 */
package com.elberex.gift_store.data

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.data.api.ErrorBeanDeserializer
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.CodeException
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.gift_store.data.dtos.OrderDto
import com.elberex.gift_store.data.dtos.OrdersResponse
import com.elberex.gift_store.data.dtos.ShopItemErrorDto
import com.elberex.gift_store.data.dtos.ShopListItemsResponseDto
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.reactivex.Single

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.OkHttpClient

/**
 * The store's server calls. Calls whose callers read only the result fail with CodeException when
 * the server answers with an error; the others hand the error to their callers in the bean.
 */
@Singleton
class GiftStoreApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<IGiftStoreRetrofit>(baseUrl, okHttpClient, eventBus) {

    override fun getServiceClass() = IGiftStoreRetrofit::class.java

    /**
     * The error's log (the gift an error is about) is read with the app's error deserializer, for
     * every ErrorBean whatever its log type.
     */
    override fun createGson(): GsonBuilder = super.createGson()
        .registerTypeHierarchyAdapter(ErrorBean::class.java, ErrorBeanDeserializer())

    suspend fun getShopItemList(sort: String, page: Int, limit: Int) =
        checked(retrofitService.getShopItemList(sort, page, limit))

    suspend fun getShopItem(id: Int) = checked(retrofitService.getShopItem(id))

    suspend fun getCart() = checked(retrofitService.getCart())

    suspend fun addToCart(id: Int, count: Int): BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto> =
        retrofitService.addToCart(JsonObject().apply {
            addProperty("product_id", id)
            addProperty("count", count)
        })

    suspend fun setCartCount(id: Int, count: Int): BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto> =
        retrofitService.setCartCount(id, JsonObject().apply { addProperty("count", count) })

    suspend fun removeFromCart(id: Int) = checked(retrofitService.removeFromCart(id))

    /**
     * Sends the ids as a JSON array under "ids": [3, 5] gives {"ids":[3,5]}, and an empty list
     * sends an empty array.
     */
    suspend fun removeFromCart(ids: List<Int>) = checked(retrofitService.removeAllFromCart(JsonObject().apply {
        add("ids", JsonArray().apply { ids.forEach { add(it) } })
    }))

    suspend fun createOrder(): BaseElberexBean<Int, ShopItemErrorDto> = retrofitService.createOrder()

    fun getListOrders(page: Int, limit: Int): Single<OrdersResponse> =
        retrofitService.getListOrders(page, limit).map { checked(it).success }

    suspend fun getOrder(id: Int): BaseElberexBean<OrderDto, ShopItemErrorDto> = retrofitService.getOrder(id)

    suspend fun cancelOrder(id: Int): BaseElberexBean<Int, ShopItemErrorDto> = retrofitService.cancelOrder(id)

    suspend fun setNotReceived(id: Int): BaseElberexBean<Int, ShopItemErrorDto> = retrofitService.setNotReceived(id)

    private fun <T : BaseElberexBean<*, *>> checked(bean: T): T {
        // When the bean has an error, the error wins even if the success part is also filled.
        bean.error?.let { throw CodeException(it.code, it.message) }
        return bean
    }
}
