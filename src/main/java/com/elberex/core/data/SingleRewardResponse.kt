/*
 * Carries a list of reward DTOs under the badges property.
 */
package com.elberex.core.data

import com.elberex.core.services.dto.RewardDto

class SingleRewardResponse (
    val badges: List<RewardDto>
)
