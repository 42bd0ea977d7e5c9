package com.elberex.myteam.screens.reports

/**
 * A report group's header was tapped: it is expanded now or not, at its adapter position.
 */
interface OnExpandClick {
    fun onClick(expanded: Boolean, adapterPosition: Int)
}
