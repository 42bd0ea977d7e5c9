/*
 * Carries the progress step, its maximum and the verification type.
 */
package com.elberex.authorization.screens.verification.email_or_phone

import com.elberex.screens.ScreenArguments

class EmailOrPhoneArguments(
    val currentProgress: Int,
    val maxProgress: Int,
    val type: String
) : ScreenArguments
