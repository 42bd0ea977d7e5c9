/*
 * Fills a learning program's ComponentData for offline search results with a fixed
 * "learning_program" type, a clickable flag, an optional downloaded marker, a status from the
 * converter, title, wide image, the program's own module, new and favorite markers, and finally
 * its id.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasMaterialsComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.learningprograms.data.db.tables.LearningProgram

internal class LearningProgramsInteractorSearchProgramsAndMaterialsOfflineProgramsComponentDataClosure1x1x1(
    private val interactor: LearningProgramsInteractor,
    private val program: LearningProgram
) : (ComponentData) -> Unit {
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +TypeStringComponent("learning_program")
            +ClickableComponent()
            if (interactor.isMaterialsDownload(program)) {
                +HasMaterialsComponent
            }
            +StatusComponent(interactor.leaningProgramsConverter.getProgramStatus(program))
            +TitleComponent(program.name)
            // The wide image is used only when it is present and hasAnySize() is true; otherwise
            // the light icon for an empty type is added as an error image.
            program.imageWide
                ?.takeIf { it.hasAnySize() }
                ?.run { +ImageComponent(this) }
                ?: run { +ImageErrorComponent(interactor.materialIconProvider.getIconLight("")) }
            +ModuleComponent(program.moduleId, program.moduleName)
            // New programs also get a NONE status, added after the converter's status, so they
            // carry two StatusComponents.
            if (program.statistic?.isNew == true) {
                +IsNewComponent
                +StatusComponent(StatusMaterial.NONE)
            }
            if (program.isFavorite) {
                +IsFavoriteComponent
            }

            +IdComponent(program.id)
        }
    }

}
