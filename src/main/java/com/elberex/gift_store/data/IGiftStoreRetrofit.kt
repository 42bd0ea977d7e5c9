/*
 * Declares the gift store's Retrofit endpoints for the catalogue, a product, the cart and orders.
 * Most calls are suspend functions that wrap the answer in BaseElberexBean, with ShopItemErrorDto
 * on failure. getListOrders instead returns an RxJava Single with an untyped error. The catalogue,
 * product and cart calls answer with ShopListItemsResponseDto, which also carries the cart, the
 * points and the changed-orders flag that ShopUserStorage.fromResponse reads.
 */
package com.elberex.gift_store.data

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.gift_store.data.dtos.OrderDto
import com.elberex.gift_store.data.dtos.OrdersResponse
import com.elberex.gift_store.data.dtos.ShopItemErrorDto
import com.elberex.gift_store.data.dtos.ShopListItemsResponseDto
import com.google.gson.JsonElement

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The store's endpoints. Every cart call answers with the whole cart.
 */
interface IGiftStoreRetrofit {

    /**
     * The sort string is sent as it is; page and per_page select one slice of the catalogue.
     */
    @GET("shop/products")
    suspend fun getShopItemList(
        @Query("sort") sort: String,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto>

    /**
     * The single product comes back in the product field of ShopListItemsResponseDto.
     */
    @GET("shop/products/{id}")
    suspend fun getShopItem(@Path("id") id: Int): BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto>

    /**
     * Reads the current cart and points without changing anything.
     */
    @GET("shop/cart")
    suspend fun getCart(): BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto>

    /** Adds count more of the product. */
    @POST("shop/cart")
    suspend fun addToCart(@Body body: JsonElement): BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto>

    /** Sets how many of the product the cart holds. */
    @PUT("shop/cart/{id}")
    suspend fun setCartCount(@Path("id") id: Int, @Body body: JsonElement): BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto>

    /**
     * Drops the product with this id from the cart.
     */
    @DELETE("shop/cart/{id}")
    suspend fun removeFromCart(@Path("id") id: Int): BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto>

    /**
     * Removes several products in one call; which ones travels in the JSON body.
     */
    @POST("shop/cart/remove")
    suspend fun removeAllFromCart(@Body body: JsonElement): BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto>

    /** Orders what the cart holds; the answer is the new order's id. */
    @POST("shop/orders")
    suspend fun createOrder(): BaseElberexBean<Int, ShopItemErrorDto>

    /**
     * Not suspend: the request runs only once the returned Single is subscribed. The error type is
     * Any?, so no ShopItemErrorDto is parsed here.
     */
    @GET("shop/orders")
    fun getListOrders(@Query("page") page: Int, @Query("per_page") perPage: Int): Single<BaseElberexBean<OrdersResponse, Any?>>

    /**
     * One order with its products, their amounts and prices.
     */
    @GET("shop/orders/{id}")
    suspend fun getOrder(@Path("id") id: Int): BaseElberexBean<OrderDto, ShopItemErrorDto>

    /**
     * Like createOrder, answers with an Int rather than a response DTO.
     */
    @POST("shop/orders/{id}/cancel")
    suspend fun cancelOrder(@Path("id") id: Int): BaseElberexBean<Int, ShopItemErrorDto>

    /**
     * Flags the order as not received; answers with an Int like cancelOrder.
     */
    @POST("shop/orders/{id}/not-received")
    suspend fun setNotReceived(@Path("id") id: Int): BaseElberexBean<Int, ShopItemErrorDto>
}
