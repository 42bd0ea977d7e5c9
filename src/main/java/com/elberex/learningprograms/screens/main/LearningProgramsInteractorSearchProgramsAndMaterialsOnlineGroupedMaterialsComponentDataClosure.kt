/*
 * Builds one grouped search section holding all matched materials of a module. The header carries
 * the moduleId as its id, a fixed type id, the localized materials title, the "material" type
 * string and the group marker. The ListComponent then holds one child ComponentData per material,
 * in list order. Each child is assembled with the same steps as the single-material closure, so
 * the two produce matching cards only while they are kept alike.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.search.data.SearchItemDto
import com.elberex.core.getModuleConfiguration
import com.elberex.core.toBoolean

internal class LearningProgramsInteractorSearchProgramsAndMaterialsOnlineGroupedMaterialsComponentDataClosure(
    private val moduleId: Int,
    private val interactor: LearningProgramsInteractor,
    private val materials: List<SearchItemDto>
) : (ComponentData) -> Unit {

    override fun invoke(receiver: ComponentData) {
        with(receiver) {
            +IdComponent(moduleId)
            +TypeIdComponent(299066663)

            +TitleComponent(interactor.stringProvider.materialsText)
            +TypeStringComponent("material")
            +IsGroupComponent
            +ListComponent(materials.map { material ->
                ComponentData {
                    +TypeStringComponent(material.type)
                    +ClickableComponent()
                    +TitleComponent(material.name)
                    val imageUrl = material.image?.getAnySizeUrl(Image.Size.SMALL)?.also { url ->
                        +ImageComponent(Image(url))
                    }
                    // Without an image url the material type icon is shown instead
                    if (imageUrl == null) {
                        +ImageErrorComponent(interactor.materialIconProvider.getIconLight(material.type))
                    }
                    +ModuleComponent(moduleId, interactor.getModuleConfiguration().title ?: "")
                    +IdComponent(material.id)
                    material.additionalData?.learningProgramId?.let { id ->
                        +ParentIdComponent(id)
                    }
                    material.additionalData?.learningProgramName?.let { name ->
                        +DescriptionComponent(name)
                    }
                    +StatusComponent(interactor.statusMaterialProvider.getStatusMaterial(material.additionalData?.status))
                    // A null availability leaves the item unlocked; only an explicit false adds
                    // LOCKED after the provider's status.
                    if (material.additionalData?.availability?.toBoolean() == false) {
                        +StatusComponent(StatusMaterial.LOCKED)
                    }
                }
            })
        }
    }

}
