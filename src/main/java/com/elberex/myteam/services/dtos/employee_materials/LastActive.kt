package com.elberex.myteam.services.dtos.employee_materials

/**
 * The employee a materials list belongs to, with the time of their last visit (seconds).
 */
class LastActive(
    val id: Int,
    val name: String?,
    val lastActive: Long
)
