/*
 * Holds the month-focus type string that InfoPair carries.
 */
package com.elberex.core.screens.profile.progress.month_focus.adapter

open class PairData(
    val monthFocus: String
)
