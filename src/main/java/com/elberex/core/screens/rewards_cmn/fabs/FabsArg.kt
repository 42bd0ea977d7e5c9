package com.elberex.core.screens.rewards_cmn.fabs

import com.elberex.screens.ScreenArguments

/**
 * Whose rewards the screen shows; managerId is set when a manager looks at an employee's.
 */
class FabsArg(
    val userId: Int,
    val managerId: Int?
) : ScreenArguments
