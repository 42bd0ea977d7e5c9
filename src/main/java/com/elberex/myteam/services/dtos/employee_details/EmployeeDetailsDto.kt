/*
 * Bundles an employee profile with optional results, reward badges and categories; isFavorite is a
 * nullable integer, not a boolean.
 */
package com.elberex.myteam.services.dtos.employee_details

import com.elberex.core.data.Category
import com.elberex.core.data.api.ProfileBean
import com.elberex.core.services.dto.RewardDto
import com.elberex.core.view.results_widget.ResultData

class EmployeeDetailsDto(
    val results: Array<ResultData>?,
    val badges: Array<RewardDto>?,
    val categories: Array<Category>?,
    val profile: ProfileBean,
    val isFavorite: Int?
)
