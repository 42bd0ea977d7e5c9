/*
 * Derives filter items from a list of components. Each item with a mapped content type and a
 * module id yields one FilterContentByModuleId. These are collected into a set and handed to
 * FilterByContentTypeProvider.
 */
package com.elberex.profile.screens.deadline_content

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.FilterByContentTypeProvider
import com.elberex.core.providers.FilterContentByModuleId
import com.elberex.core.providers.FilterItem
import com.elberex.screens.types.base.interactor.Interactor

class DeadlineContentInteractor : Interactor() {

    /**
     * The provider is resolved from the application assembly on first use, not when the interactor
     * is constructed.
     */
    private val filterProvider by lazy {
        BaseApp.getApplication().getAssembly()
            .getInstance(FilterByContentTypeProvider::class.java)
    }

    fun getFilters(items: List<ComponentData>): List<FilterItem> {
        // Items produce no filter if they lack a TypeStringComponent, have an unmapped type or
        // have no ModuleComponent module id. Repeated filters are then merged by toSet, as the
        // filter's equality defines it.
        val filters = items.mapNotNull {
            val contentType = (it.data[TypeStringComponent::class.java] as? TypeStringComponent)
                ?.type?.let { type -> getContentTypeByEntityType(type) }
            if (contentType != null) {
                val moduleId =
                    (it.data[ModuleComponent::class.java] as? ModuleComponent)?.moduleId
                if (moduleId != null) {
                    return@mapNotNull FilterContentByModuleId(contentType, moduleId)
                }
            }
            return@mapNotNull null
        }.toSet()
        // The provider's result is returned unchanged, so its order and content become the
        // presenter's filter list.
        return filterProvider.getFilters(filters.toList())
    }

    /**
     * Only learning_program maps to a content type, learning_programs; every other type gives null
     * and is skipped.
     */
    private fun getContentTypeByEntityType(type: String): String? =
        when (type) {
            "learning_program" -> "learning_programs"
            else -> null
        }
}
