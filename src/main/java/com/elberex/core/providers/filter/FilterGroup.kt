/*
 * Describes one filter's title, options and choice type, which is one of the constants below.
 */
package com.elberex.core.providers.filter

open class FilterGroup(
    val title: String,
    val description: String?,
    val type: Int,
    val options: List<FilterOption>,
    val availabilityProvider: (option: FilterOption, selectedOptions: List<FilterOption>) -> Boolean = { _, _ -> true }
) {
    companion object {
        const val TypeSingleChoice = 1
        const val TypeMultiChoice = 2
        const val TypeToggle = 3
    }
}
