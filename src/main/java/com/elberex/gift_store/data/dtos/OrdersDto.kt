package com.elberex.gift_store.data.dtos

/**
 * A row of the orders list. status: 0 new, 1 in process, 2 done, 3 cancelled, 5 in delivery,
 * 6 not received.
 */
class OrdersDto(
    val id: Int,
    val status: Int,
    var isNew: Int,
    val isChanged: Boolean,
    val totalPrice: Int,
    val createdAt: Long
)
