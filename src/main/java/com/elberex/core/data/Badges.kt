/*
 * Groups a list of reward DTOs with a list of categories.
 */
package com.elberex.core.data

import com.elberex.core.services.dto.RewardDto

class Badges(
    val badges: List<RewardDto>,
    val categories: List<Category>
)
