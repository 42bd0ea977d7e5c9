/*
 * Receives tag taps; clearing the filter does nothing by default.
 */
package com.elberex.core.view.adapters.tags

import com.elberex.core.data.ComponentData

interface ChipListener {
    fun onTagClick(tagData: ComponentData)
    fun onClearFilterClick() = Unit
}
