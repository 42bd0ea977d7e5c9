package com.elberex.core.screens

/**
 * Gets the count of new items of the page at position, e.g. to show it on the page's tab.
 */
interface IsNewListener {
    fun isNewChanged(position: Int, isNewCount: Int)
}
