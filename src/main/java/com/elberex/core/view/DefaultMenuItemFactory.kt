/*
 * Supplies DefaultMenuItem rows, handing on the popup's dismiss handle.
 */
package com.elberex.core.view

import android.content.Context

internal class DefaultMenuItemFactory: MenuItemFactory {
    override fun createViewHolder(context: Context, dismissPopup: DismissPopup): MenuItem {
        return DefaultMenuItem(context, dismissPopup)
    }
}
