/*
 * One employee row in a team listing, with points, activity, counts, image and optional per-module
 * progress.
 */
package com.elberex.myteam.services.dtos.employees

import com.elberex.commonresources.data.api.Image
import com.elberex.core.services.synchronization.synchronizer.validation.ValidationRule

class EmployeesEmployeeDto(
    val id: Int,
    @ValidationRule(
        canBeNull = false
    )
    val name: String,
    val order: Int,
    val points: Int,
    val lastActive: Int,
    val employeesCount: Int,
    val isChief: Int,
    val isFavorite: Int,
    val image: Image,
    val progress: List<EmployeesProgressDto>?
)
