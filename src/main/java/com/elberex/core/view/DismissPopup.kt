package com.elberex.core.view

/**
 * Closes the popup menu an item belongs to.
 */
interface DismissPopup {
    fun dismiss()
}
