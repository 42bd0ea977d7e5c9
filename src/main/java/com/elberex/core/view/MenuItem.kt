/*
 * Base view holder for popup menu rows; subclasses render a MenuData and hold the shared
 * DismissPopup.
 */
package com.elberex.core.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class MenuItem(view: View, val dismissPopup: DismissPopup) :
    RecyclerView.ViewHolder(view) {
    abstract fun applyData(data: MenuData)
}
