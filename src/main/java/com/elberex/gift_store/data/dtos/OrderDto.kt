package com.elberex.gift_store.data.dtos

/**
 * One order with its gifts (each with the amount ordered and its price).
 */
class OrderDto(
    val id: Long?,
    val order: Long?,
    val status: Long?,
    val totalPrice: Long?,
    val comment: String?,
    val createdAt: Long?,
    val products: List<ShopItemDto>?
)
