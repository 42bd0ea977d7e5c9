package com.elberex.authorization.screens.verification.info

import com.elberex.screens.ScreenArguments

/**
 * Step of the verification wizard this screen is, out of how many.
 */
class InfoArguments(val currentProgress: Int, val maxProgress: Int) : ScreenArguments
