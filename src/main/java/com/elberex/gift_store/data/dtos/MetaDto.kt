package com.elberex.gift_store.data.dtos

/**
 * The paging block of the orders list; pages are numbered from 1.
 */
class MetaDto(
    val totalCount: Int,
    val pageCount: Int
)
