/*
 * One question of a filter form, with type, position and section id; every field may be null.
 */
package com.elberex.myteam.services.dtos.filter

class FilterFormQuestionDto(
    val id: Int?,
    val name: String?,
    val type: String?,
    val order: Int?,
    val sectionId: Int?
)
