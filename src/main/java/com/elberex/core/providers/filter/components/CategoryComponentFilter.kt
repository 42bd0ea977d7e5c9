/*
 * Builds and applies a category filter over component lists. createOptions turns each group item
 * that has both an id and a title into a CategoryOption, and puts them all in one multi-choice
 * group with no description. apply keeps the items whose id matches a chosen option. Options
 * compare by id alone, so a category chosen from an earlier option list still matches after the
 * list is rebuilt.
 */
package com.elberex.core.providers.filter.components

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.providers.filter.Filter
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.utils.CoreStringProvider

class CategoryComponentFilter : Filter<ComponentData> {
    private val stringProvider: CoreStringProvider by lazy {
        BaseApp.application.getAssembly().getInstance(CoreStringProvider::class.java)
    }

    override fun createOptions(items: List<ComponentData>): FilterGroup =
        items
            .mapNotNull { item ->
                if (!item.contains(IsGroupComponent)) {
                    return@mapNotNull null
                }
                // An item without an id or a title is skipped, so it never appears as an option
                // with a blank label.
                val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return@mapNotNull null
                val title = (item.data[TitleComponent::class.java] as? TitleComponent)?.title
                    ?: return@mapNotNull null
                CategoryOption(id, title)
            }
            .let {
                FilterGroup(
                    stringProvider.filterCategoriesString,
                    null,
                    FilterGroup.TypeMultiChoice,
                    it,
                )
            }

    override fun apply(items: List<ComponentData>, arguments: List<FilterOption>): List<ComponentData> {
        val usedOptions = arguments
            .mapNotNull { it as? CategoryOption }
        // If no category is chosen, nothing is filtered and the list comes back as given.
        if (usedOptions.isEmpty()) {
            return items
        }
        // Results are gathered one option at a time, so the output follows the order of the chosen
        // options rather than the order of the items. An item without an IdComponent has a null id
        // and never matches.
        return usedOptions
            .flatMap { used ->
                items
                    .filter { item ->
                        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id
                        id == used.id
                    }
            }
    }

    class CategoryOption(val id: Int, title: String) : FilterOption(title) {
        override fun equals(other: Any?): Boolean {
            return other is CategoryOption && id == other.id
        }

        override fun hashCode(): Int {
            return id * 31
        }
    }
}
