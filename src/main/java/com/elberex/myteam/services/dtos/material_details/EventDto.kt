package com.elberex.myteam.services.dtos.material_details

/**
 * The event block of a material: when the event starts (seconds).
 */
class EventDto(
    val startDate: Long
)
