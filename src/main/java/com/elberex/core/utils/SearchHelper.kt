package com.elberex.core.utils

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent

/**
 * Filters components by the text of their titles.
 */
class SearchHelper {

    private var ignoreCase = false

    fun setFilteringIgnoreCase(ignoreCase: Boolean) {
        this.ignoreCase = ignoreCase
    }

    /**
     * The components whose title contains the filter, in their order; those without a title are
     * left out.
     */
    fun filterComponentsByOneString(items: List<ComponentData>, filter: String): List<ComponentData> =
        items.filter { it.get(TitleComponent::class.java)?.title?.contains(filter, ignoreCase) == true }
}
