/*
 * Shows MenuData entries as RecyclerView rows: setItems replaces the list and rebinds everything,
 * the factory builds each holder with the shared DismissPopup, and every bind hands one entry to
 * applyData.
 */
package com.elberex.core.view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class PopupMenuAdapter(
    val dismissPopup: DismissPopup,
    val factory: MenuItemFactory = DefaultMenuItemFactory()
) : RecyclerView.Adapter<MenuItem>() {

    private val items: MutableList<MenuData> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuItem {
        // viewType is ignored, so every row gets the same holder type.
        return factory.createViewHolder(parent.context, dismissPopup)
    }

    override fun onBindViewHolder(holder: MenuItem, position: Int) {
        holder.applyData(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Items are copied into the adapter's own list, so later changes to the caller's list are not
     * seen until setItems runs again.
     */
    fun setItems(items: List<MenuData>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }
}
