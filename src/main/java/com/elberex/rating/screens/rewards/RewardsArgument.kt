package com.elberex.rating.screens.rewards

import com.elberex.screens.ScreenArguments

/**
 * The user whose badges are shown.
 */
class RewardsArgument(val userId: Int) : ScreenArguments
