package com.elberex.core.view

import android.content.Context

/**
 * Makes the row holders of a popup menu.
 */
interface MenuItemFactory {
    fun createViewHolder(context: Context, dismissPopup: DismissPopup): MenuItem
}
