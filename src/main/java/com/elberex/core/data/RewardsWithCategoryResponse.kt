/*
 * Wraps a reward list and its categories as a response bean; the two-argument constructor stores
 * them in success as Badges.
 */
package com.elberex.core.data

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.dto.RewardDto

class RewardsWithCategoryResponse : BaseElberexBean<Badges, Any>  {
    public constructor() : super()
    constructor(badges: List<RewardDto>, categories: List<Category>) : super() {
        success = Badges(badges, categories)
    }
}
