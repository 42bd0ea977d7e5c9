/*
 * Holds a source list, the selected options and an ordered chain of filters. The filtered list is
 * worked out again on each read by passing the source through every filter in the order they were
 * added. Setters copy incoming lists into internal mutable lists, but getters return those
 * internal lists themselves, so a later setter call changes what earlier callers hold.
 */
package com.elberex.core.providers.filter

class FilterController<T> {

    private val sourceList = mutableListOf<T>()
    private val argumentList = mutableListOf<FilterOption>()
    private val filterList = mutableListOf<Filter<T>>()
    var changed = false

    var arguments: List<FilterOption>
        /**
         * JvmName keeps these accessors from clashing on the JVM with getArguments and
         * setArguments.
         */
        @JvmName("argumentsValue") get() = getArguments()
        @JvmName("argumentsAssign") set(value) = setArguments(value)

    var sourceItems: List<T>
        get() = getSource()
        @JvmName("sourceItemsAssign") set(value) = setSourceItems(value)

    val filteredItems: List<T>
        @JvmName("filteredItemsValue") get() = getFilteredItems()

    fun getSource(): List<T> {
        return sourceList
    }

    fun getArguments(): List<FilterOption> {
        return argumentList
    }

    fun getFilters(): List<Filter<T>> {
        return filterList
    }

    fun addFilter(filterGroup: Filter<T>) {
        filterList.add(filterGroup)
    }

    fun setArguments(args: List<FilterOption>) {
        argumentList.clear()
        argumentList.addAll(args)
    }

    fun setSourceItems(items: List<T>) {
        sourceList.clear()
        sourceList.addAll(items)
    }

    fun createOptions(): List<FilterGroup> {
        // Each group is built from the full source, not from the filtered result.
        return filterList.map { it.createOptions(getSource()) }
    }

    // Filters are applied one after another, each on the result of the previous one
    fun applyFilter(items: List<T>, arguments: List<FilterOption>): List<T> {
        var filtered = items
        filterList.forEach { filter ->
            filtered = filter.apply(filtered, arguments)
        }
        return filtered
    }

    fun getFilteredItems(): List<T> {
        return applyFilter(getSource(), getArguments())
    }

    /**
     * This reports whether any option is selected, not whether any filter was added.
     */
    fun hasFilters(): Boolean = getArguments().isNotEmpty()
}
