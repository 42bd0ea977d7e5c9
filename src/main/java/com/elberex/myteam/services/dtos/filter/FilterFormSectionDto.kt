package com.elberex.myteam.services.dtos.filter

/**
 * A section of the user form; questions refer to it by sectionId.
 */
class FilterFormSectionDto(
    val id: Int?,
    val name: String?
)
