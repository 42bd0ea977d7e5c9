/*
 * Binds a click listener to each row that forwards the row's data to
 * SelectComponentView.onChildItemClick.
 */
package com.elberex.core.screens.select_screen

import com.elberex.core.data.components.ComponentHolder

/**
 * Обработка нажатия на элемент списка
 */
internal class SelectComponentViewCreateAdapterClosure1x2x1(
    private val selectView: SelectComponentView,
) : (ComponentHolder) -> Unit {

    override fun invoke(holder: ComponentHolder) {
        holder.itemView.setOnClickListener {
            // actualData is read when the tap happens, not when the listener is set, so the click
            // reports whatever the holder shows at that moment.
            selectView.onChildItemClick(holder.actualData)
        }
    }
}
