/*
 * Pairs a list of reward DTOs with an optional list of categories.
 */
package com.elberex.myteam.services.dtos.employee_details

import com.elberex.core.data.Category
import com.elberex.core.services.dto.RewardDto

class AvailableReward(
    val badges: List<RewardDto>,
    val categories: List<Category>?
)
