package com.elberex.gift_store.data.dtos

import com.elberex.core.data.api.Pagination

/**
 * What the store's calls answer: a page of the catalogue (products, meta) or one product, with
 * the user's state in the store: the cart, the points and whether an order has changed.
 */
class ShopListItemsResponseDto(
    val products: List<ShopItemDto>?,
    val meta: Pagination?,
    val product: ShopItemDto?,
    val cart: List<ShopItemDto>?,
    val userPoints: Int?,
    val hasChangedOrders: Int?
)
