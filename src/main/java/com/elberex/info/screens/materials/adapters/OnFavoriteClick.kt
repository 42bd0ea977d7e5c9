package com.elberex.info.screens.materials.adapters

import com.elberex.core.data.ComponentData

/**
 * Told when the favourite toggle of a material in the list is tapped.
 */
interface OnFavoriteClick {
    fun onFavoriteClick(data: ComponentData, position: Int)
}
