package com.elberex.myteam.services.dtos.filter

/**
 * One group offered as a filter value.
 */
class FilterGroupItemDto(
    val id: Int?,
    val name: String?
)
