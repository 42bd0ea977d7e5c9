package com.elberex.gift_store.data.dtos

/**
 * The log of a store error: the gift it is about.
 */
class ShopItemErrorDto(
    val id: Int?
)
