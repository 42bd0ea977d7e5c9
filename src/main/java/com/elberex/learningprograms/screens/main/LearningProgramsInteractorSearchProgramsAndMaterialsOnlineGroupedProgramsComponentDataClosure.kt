/*
 * Builds the grouped search section for learning programs. It starts with a header: the moduleId
 * as id, a fixed type id, the localized programs title, the "learning_program" type and the group
 * marker. A ListComponent follows, with one child per program in list order. Each child repeats
 * the single-program closure: converter status, title, image or fallback icon, the item's own
 * module, optional new and favorite badges, and the item id. An empty programs list still produces
 * the header with an empty list.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.search.data.SearchItemDto
import com.elberex.core.toBoolean

internal class LearningProgramsInteractorSearchProgramsAndMaterialsOnlineGroupedProgramsComponentDataClosure(
    private val moduleId: Int,
    private val interactor: LearningProgramsInteractor,
    private val programs: List<SearchItemDto>
) : (ComponentData) -> Unit {

    override fun invoke(receiver: ComponentData) {
        with(receiver) {
            +IdComponent(moduleId)
            +TypeIdComponent(-506119581)

            +TitleComponent(interactor.stringProvider.learningProgramsText)
            +TypeStringComponent("learning_program")
            +IsGroupComponent
            +ListComponent(programs.map { item ->
                ComponentData {
                    +TypeStringComponent("learning_program")
                    +ClickableComponent()
                    +StatusComponent(interactor.leaningProgramsConverter.getProgramStatus(item.additionalData?.status))
                    +TitleComponent(item.name)

                    // takeIf drops images for which hasAnySize() is false, so such an image is
                    // treated like a missing one and gets the fallback icon.
                    val imageUrl = item.image?.takeIf { it.hasAnySize() }?.getAnySizeUrl(Image.Size.SMALL)?.also { url ->
                        +ImageComponent(Image(url))
                    }
                    if (imageUrl == null) {
                        +ImageErrorComponent(interactor.materialIconProvider.getIconLight(""))
                    }
                    +ModuleComponent(item.moduleId, item.moduleName ?: "")
                    // A new program gets IsNewComponent plus a second StatusComponent of NONE,
                    // added after the converter's status.
                    if (item.additionalData?.isNew.toBoolean()) {
                        +IsNewComponent
                        +StatusComponent(StatusMaterial.NONE)
                    }

                    // The favorite marker depends only on isFavorite and adds no status.
                    if (item.additionalData?.isFavorite.toBoolean()) {
                        +IsFavoriteComponent
                    }
                    +IdComponent(item.id)
                }
            })
        }
    }
}
