package com.elberex.myteam.data

/**
 * The user-activity report: team members active and not active in the period.
 */
class UserActivityResponse(
    val activeUsers: List<UserDto>?,
    val notActiveUsers: List<UserDto>?
)
