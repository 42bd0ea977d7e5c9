/*
 * Full rating profile of one user: details, badges, categories, materials and KPI records
 * together.
 */
package com.elberex.rating.services.dtos

import com.elberex.core.data.Category
import com.elberex.core.services.dto.RewardDto

class RatingUserDto(
    val user: UserRatingDetailDto,
    val badges: List<RewardDto>,
    val categories: List<Category>,
    val materials: List<MaterialsDto>,
    val kpi: List<RatingKpiDto>
)
