package com.elberex.rating.screens.detalization

import com.elberex.screens.ScreenArguments

/**
 * The user whose rating card is shown.
 */
class DetalizationArguments(val userId: Int) : ScreenArguments
