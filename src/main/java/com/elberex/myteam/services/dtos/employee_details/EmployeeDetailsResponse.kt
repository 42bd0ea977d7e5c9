/*
 * Employee detail payload as lists: reward badges, assigned materials and optional categories.
 */
package com.elberex.myteam.services.dtos.employee_details

import com.elberex.core.data.Category
import com.elberex.core.services.dto.RewardDto

class EmployeeDetailsResponse(
    val badges: List<RewardDto>,
    val materials: List<EmployeeDetailsMaterialDto>,
    val categories: List<Category>?
)
