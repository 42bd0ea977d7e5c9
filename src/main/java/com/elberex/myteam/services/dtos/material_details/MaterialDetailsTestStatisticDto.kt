package com.elberex.myteam.services.dtos.material_details

/**
 * An employee's result in a test: attempts, time spent and when it ended.
 */
class MaterialDetailsTestStatisticDto(
    val currentTurn: Int,
    val turnsCount: Int,
    val testTime: Int,
    val completeDate: Long
)
