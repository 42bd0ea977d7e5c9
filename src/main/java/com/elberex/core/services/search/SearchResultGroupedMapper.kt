/*
 * Turns grouped search results into list components, one group per non-empty input group, and each
 * group holds its items as converted by SearchResultMapper. Both the item mapper and Context come
 * from the application's assembly. Context is resolved lazily, on the first title lookup.
 */
package com.elberex.core.services.search

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.repository.Mapper
import com.elberex.core.services.search.data.SearchGroupItemDto

class SearchResultGroupedMapper : Mapper<List<SearchGroupItemDto>, List<ComponentData>> {

    /**
     * Resolved eagerly when this mapper is constructed, so the assembly must already be able to
     * supply SearchResultMapper at that point.
     */
    private val searchResultMapper = BaseApp.getApplication().assembly.getInstance(SearchResultMapper::class.java)
    private val context by lazy { BaseApp.getApplication().assembly.getInstance(Context::class.java) }

    override fun map(from: List<SearchGroupItemDto>): List<ComponentData> {
        // Groups with no items are dropped, so the output can be shorter than the input while
        // keeping its order.
        return from
            .filter { it.items.isNotEmpty() }
            .map {
                ComponentData {
                    +IdComponent(it.moduleId)
                    +TypeIdComponent(it.type.hashCode())
                    +TitleComponent(getGroupTitle(it.type))
                    +TypeStringComponent(it.type)
                    +IsGroupComponent
                    +ListComponent(searchResultMapper.map(it.items))
                }
            }
    }

    /**
     * Any type other than the two known ones gets an empty title, but its group is still emitted.
     */
    private fun getGroupTitle(type: String): String {
        return when(type) {
            "learning_program" -> context.getString(R.string.common_learning_journeys_text)
            "material" -> context.getString(R.string.common_search_learn_material_section_title)
            else -> ""
        }
    }
}
