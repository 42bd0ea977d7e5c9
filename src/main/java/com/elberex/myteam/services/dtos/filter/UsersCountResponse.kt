package com.elberex.myteam.services.dtos.filter

/**
 * How many of the manager's users match a filter.
 */
class UsersCountResponse(
    val usersCount: Int?
)
