package com.elberex.discover.screens.pager

import com.elberex.core.data.ComponentData

/**
 * A page whose items the pager filters: sort, search and tag, applied in turn to the page's items.
 */
interface ComponentDataFilter {
    fun applyFilter(vararg filters: (List<ComponentData>) -> List<ComponentData>)

    fun clearFilter()
}
