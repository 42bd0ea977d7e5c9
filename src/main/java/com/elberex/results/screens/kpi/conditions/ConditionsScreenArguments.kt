/*
 * Carries the rating conditions text that the presenter hands to the view.
 */
package com.elberex.results.screens.kpi.conditions

import com.elberex.screens.ScreenArguments

class ConditionsScreenArguments(
    val conditions: String
) : ScreenArguments
