package com.elberex.authorization.screens.verification.password

import com.elberex.screens.ScreenArguments

/**
 * Step of the verification wizard this screen is, out of how many, and whether the user came
 * from registration (a first password rather than a new one).
 */
class PasswordArguments(
    val currentProgress: Int,
    val maxProgress: Int,
    val fromRegistration: Boolean
) : ScreenArguments
