/*
 * Turns one material search result into UI component data. The class is itself a function over
 * ComponentData, so invoke fills whatever receiver it is given. Type, title, id and clickability
 * come straight from the item, and the image falls back to a type icon. The module label pairs the
 * constructor's moduleId with the interactor's configured module title. Parent program id,
 * description and status come from the item's additionalData.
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
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.search.data.SearchItemDto
import com.elberex.core.getModuleConfiguration
import com.elberex.core.toBoolean

internal class LearningProgramsInteractorSearchProgramsAndMaterialsOnlineByTypeMaterialsComponentDataClosure1x1(
    private val material: SearchItemDto,
    private val interactor: LearningProgramsInteractor,
    private val moduleId: Int
) : (ComponentData) -> Unit {

    override fun invoke(receiver: ComponentData) {
        with(receiver) {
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
            // Parent id and description are added only when additionalData and that field are both
            // non-null, so a material outside any program gets neither.
            material.additionalData?.learningProgramId?.let { id ->
                +ParentIdComponent(id)
            }
            material.additionalData?.learningProgramName?.let { name ->
                +DescriptionComponent(name)
            }
            +StatusComponent(interactor.statusMaterialProvider.getStatusMaterial(material.additionalData?.status))
            // Only an explicit false locks the material: a null additionalData or availability
            // makes the left side null, which is not equal to false. In the locked case a second
            // StatusComponent follows the provider's one.
            if (material.additionalData?.availability?.toBoolean() == false) {
                +StatusComponent(StatusMaterial.LOCKED)
            }
        }
    }
}
