/*
 * Wraps the list of a user's saved filters.
 */
package com.elberex.myteam.services.dtos.filter

class UserFiltersListDto(
    val items: List<UserFilterDto>
)
