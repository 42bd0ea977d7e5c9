/*
 * One filter stage: it narrows items by the selected options and builds its option group.
 */
package com.elberex.core.providers.filter

interface Filter<T>{
    fun apply(items: List<T>, arguments: List<FilterOption>):List<T>
    fun createOptions(items: List<T>): FilterGroup
}
