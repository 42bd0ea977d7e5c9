/*
 * Immutable set of values handed to the rewards category screen: a category, its rewards, flags
 * and ids; only hasPlus has a default (false).
 */
package com.elberex.core.screens.rewards_cmn.rewards_category

import com.elberex.core.data.Category
import com.elberex.core.data.Reward
import com.elberex.screens.ScreenArguments

class RewardsCategoryScreenArguments(
        val category: Category,
        val rewards: List<Reward>,
        val isBoss: Boolean,
        val details: Int,
        val userId: Int?,
        val hasPlus:Boolean = false,
        val fromModuleName: String,
        val managerId: Int?
) : ScreenArguments
