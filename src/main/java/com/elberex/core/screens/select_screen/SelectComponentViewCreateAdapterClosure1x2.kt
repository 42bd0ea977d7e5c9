/*
 * Sets up one selection row: uses the radio-button item layout with one closure over the view,
 * then binds the row with a second closure over that view.
 */
package com.elberex.core.screens.select_screen

import com.elberex.core.R
import com.elberex.core.data.components.KComponentHolder

internal class SelectComponentViewCreateAdapterClosure1x2(private val view: SelectComponentView) :
    (KComponentHolder) -> Unit {

    override fun invoke(holder: KComponentHolder) {
        holder.layout(R.layout.item_select_radiobutton, SelectComponentViewCreateAdapterClosure1x2x1(view))
        holder.bind(SelectComponentViewCreateAdapterClosure1x2x2(view))
    }
}
