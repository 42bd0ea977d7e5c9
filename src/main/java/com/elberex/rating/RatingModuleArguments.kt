/*
 * Carries the rating module's category with optional user and badge ids, and the shorter
 * constructors set the missing ids to 0.
 */
package com.elberex.rating

import com.elberex.modules.ModuleArguments

class RatingModuleArguments(
    val category: String, val userId: Int = 0, val badgeId: Int? = 0
) : ModuleArguments {
    constructor(category: String) : this(category, 0, 0)
    constructor(category: String, badgeId: Int) : this(category, 0, badgeId)
}
