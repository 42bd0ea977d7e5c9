package com.elberex.myteam.services.dtos.material_details

/**
 * An employee's survey result: question count and when it ended.
 */
class MaterialDetailsInterviewStatisticDto(
    val questions: Int,
    val completeDate: Long
)
