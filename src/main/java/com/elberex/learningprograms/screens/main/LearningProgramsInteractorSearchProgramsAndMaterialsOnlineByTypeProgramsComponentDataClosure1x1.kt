/*
 * Builds component data for one learning-program search result, as a function the caller applies
 * to a ComponentData receiver. Unlike the material closure, the type string is fixed, the status
 * comes from the interactor's program converter, and the module id and name are taken from the
 * item itself.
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
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.search.data.SearchItemDto
import com.elberex.core.toBoolean

internal class LearningProgramsInteractorSearchProgramsAndMaterialsOnlineByTypeProgramsComponentDataClosure1x1(
    private val interactor: LearningProgramsInteractor,
    private val item: SearchItemDto
) : (ComponentData) -> Unit {

    override fun invoke(receiver: ComponentData) {
        with(receiver) {
            +TypeStringComponent("learning_program")
            +ClickableComponent()
            +StatusComponent(interactor.leaningProgramsConverter.getProgramStatus(item.additionalData?.status))
            +TitleComponent(item.name)

            // An image counts only if hasAnySize() holds. Otherwise, or when no small-size url
            // comes back, imageUrl stays null and the fallback icon is requested with an empty
            // type instead of the item's type.
            val imageUrl = item.image?.takeIf { it.hasAnySize() }?.getAnySizeUrl(Image.Size.SMALL)?.also { url ->
                +ImageComponent(Image(url))
            }
            if (imageUrl == null) {
                +ImageErrorComponent(interactor.materialIconProvider.getIconLight(""))
            }
            +ModuleComponent(item.moduleId, item.moduleName ?: "")

            // toBoolean is called on a possibly null value here and still yields a plain Boolean
            // for the if. When it is true, the new badge comes with a second StatusComponent of
            // NONE, added after the converter's status.
            if (item.additionalData?.isNew.toBoolean()) {
                +IsNewComponent
                +StatusComponent(StatusMaterial.NONE)
            }

            if (item.additionalData?.isFavorite.toBoolean()) {
                +IsFavoriteComponent
            }
            +IdComponent(item.id)
        }
    }
}
