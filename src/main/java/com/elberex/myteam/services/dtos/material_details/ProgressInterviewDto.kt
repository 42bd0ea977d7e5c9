/*
 * Records interview progress as a question count and a completion date stored as Long.
 */
package com.elberex.myteam.services.dtos.material_details

class ProgressInterviewDto(
    val questions: Int,
    val completeDate: Long
)
