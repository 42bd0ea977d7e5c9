/*
 * Holds the parameters for a rewards request along with pager options: the category to open first,
 * whether to show the FAB, and which module opened the screen.
 */
package com.elberex.core.screens.rewards_cmn.rewards_infinity

import com.elberex.core.data.Category
import com.elberex.screens.ScreenArguments

class RewardsInfinityScreenArguments(
    val isBoss: Boolean,
    val details: Int,
    val category: Category?,
    val userId: Int?,
    val managerId:Int?,
    val isRating: Boolean = false,
    val isShowFab: Boolean = false,
    val fromModuleName: String = ""
) : ScreenArguments {
    companion object {
        const val RATING_MODULE_NAME = "rating"
    }
}
