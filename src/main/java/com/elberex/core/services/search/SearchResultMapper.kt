/*
 * Converts each search item DTO into a ComponentData for display. Each item gets either its image
 * or a fallback icon, plus flags, ids, a description and a status read from its optional
 * additionalData. The status strings are translated to StatusMaterial by getStatus.
 */
package com.elberex.core.services.search

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ChildIdComponent
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.services.repository.Mapper
import com.elberex.core.services.search.data.SearchItemDto

class SearchResultMapper : Mapper<List<SearchItemDto>, List<ComponentData>> {

    private val materialIconProvider = BaseApp.getApplication().assembly.getInstance(MaterialIconProvider::class.java)

    override fun map(from: List<SearchItemDto>): List<ComponentData> {
        return from.map {
            ComponentData {
                +TypeStringComponent(it.type)
                +ClickableComponent()
                +TitleComponent(it.name)
                // Exactly one of ImageComponent or ImageErrorComponent is added. The fallback icon
                // is looked up by item type.
                it.image?.let { image ->
                    +ImageComponent(image)
                }
                if (it.image == null) {
                    +ImageErrorComponent(
                            materialIconProvider.getIconLight(it.type)
                    )
                }
                +ModuleComponent(it.moduleId, it.moduleName ?: "")
                // Flags are added only when the value is exactly 1. A null additionalData or any
                // other value leaves them out.
                if (it.additionalData?.isNew == 1) +IsNewComponent
                if (it.additionalData?.isFavorite == 1) +IsFavoriteComponent
                // A learning program uses its own id as IdComponent. Other items take the parent
                // program id, when present, as IdComponent and carry their own id in
                // ChildIdComponent. For example, a material with id 7 inside program 3 gets
                // IdComponent(3), ChildIdComponent(7) and ParentIdComponent(3).
                if (it.type == "learning_program") {
                    +IdComponent(it.id)
                } else {
                    it.additionalData?.learningProgramId?.let { id -> +IdComponent(id) }
                    +ChildIdComponent(it.id)
                }
                // Added for any type, including learning programs, whenever a program id is
                // present.
                it.additionalData?.learningProgramId?.let { id -> +ParentIdComponent(id) }
                // The parent program's name serves as the item's description.
                it.additionalData?.learningProgramName?.let { name -> +DescriptionComponent(name) }
                // Available items show their own status, unavailable ones are locked
                val status = when {
                    it.additionalData?.availability == 1 -> {
                        // An available item with no status, or with an unrecognised status, shows
                        // NONE.
                        it.additionalData?.status?.let { status -> getStatus(status) } ?: StatusMaterial.NONE
                    }
                    // Any other availability value, including a missing additionalData, falls
                    // through to NONE.
                    it.additionalData?.availability == 0 -> StatusMaterial.LOCKED
                    else -> StatusMaterial.NONE
                }
                +StatusComponent(status)
            }
        }
    }

    /**
     * Matches exact, case-sensitive server strings. Any unknown string maps to NONE.
     */
    fun getStatus(status: String): StatusMaterial {
        return when (status) {
            "appointed" -> StatusMaterial.ASSIGNED
            "completed" -> StatusMaterial.SUCCESS
            "failure" -> StatusMaterial.FAILURE
            "in_progress" -> StatusMaterial.IN_PROGRESS
            "checked" -> StatusMaterial.CHECKED
            "checking" -> StatusMaterial.ON_CHECKING
            else -> StatusMaterial.NONE
        }
    }
}
