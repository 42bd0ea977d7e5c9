/*
 * Records test attempt progress; isChecking and isChecked arrive as integers, not booleans.
 */
package com.elberex.myteam.services.dtos.material_details

class ProgressTestDto(
    val turnsCount: Int,
    val currentTurn: Int,
    val completeDate: Long,
    val percent: Int,
    val isChecking: Int,
    val isChecked: Int
)
