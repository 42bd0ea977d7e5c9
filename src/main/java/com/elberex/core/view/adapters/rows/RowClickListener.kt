/*
 * Row click callbacks, adding an optional more-click hook and a tag for favorite clicks.
 */
package com.elberex.core.view.adapters.rows

import com.elberex.core.data.components.OnComponentClickListener

interface RowClickListener: OnComponentClickListener {

    fun onMoreClick(categoryId: Int, categoryTitle: String) {}

    companion object {
        const val CLICK_FAVORITES = "favorites"
    }

}
