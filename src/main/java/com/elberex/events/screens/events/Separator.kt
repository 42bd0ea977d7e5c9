package com.elberex.events.screens.events

/**
 * The header rows of the events list: above the events still to come, and above the past ones.
 */
sealed class Separator {
    object Future : Separator()
    object Past : Separator()
}
