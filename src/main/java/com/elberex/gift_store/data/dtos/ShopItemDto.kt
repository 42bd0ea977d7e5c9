package com.elberex.gift_store.data.dtos

import com.elberex.commonresources.data.api.Image

/**
 * A gift of the store, as the catalogue, a product page, the cart and an order give it. In the
 * cart and in an order, amount is how many of it were put there; count is how many the store has.
 * The flags are 1 or 0.
 */
class ShopItemDto(
    val id: Int?,
    val name: String?,
    val description: String?,
    val price: Long?,
    val amount: Int?,
    val count: Long?,
    val sku: String?,
    val images: List<Image>?,
    val availableTill: Long?,
    val isAvailable: Int?,
    val isNew: Int?,
    val isFavorite: Int?
)
