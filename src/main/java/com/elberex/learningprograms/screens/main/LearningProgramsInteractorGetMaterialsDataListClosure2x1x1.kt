/*
 * Fills one material's ComponentData for a grouped material list with its type, a clickable flag,
 * title, image, the interactor's module, id, a downloaded marker, the group key as parent id and
 * description, and then status. The key's Int is both the parent id and the lookup key into
 * lockedIds, and its String becomes the description.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasMaterialsComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.moduleConfiguration
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial

internal class LearningProgramsInteractorGetMaterialsDataListClosure2x1x1(
    private val material: LearningProgramMaterial,
    private val interactor: LearningProgramsInteractor,
    private val isMaterialsDownloaded: Boolean,
    private val item: Map.Entry<Pair<Int, String>, List<LearningProgramMaterial>>,
    private val lockedIds: Map<Int, List<Int>>
) : (ComponentData) -> Unit {

    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +TypeStringComponent(material.type)
            +ClickableComponent()
            +TitleComponent(material.name)
            // Without an image, the light icon for the material's type is added as an error image
            // instead.
            material.image?.run {
                +ImageComponent(this)
            } ?: run {
                +ImageErrorComponent(interactor.materialIconProvider.getIconLight(material.type))
            }
            +ModuleComponent(
                interactor.moduleConfiguration.id,
                interactor.moduleConfiguration.title.orEmpty()
            )
            +IdComponent(material.id)
            if (isMaterialsDownloaded) {
                +HasMaterialsComponent
            }
            +ParentIdComponent(item.key.first)
            +DescriptionComponent(item.key.second)
            // A status from the material's statistic is added first, and the LOCKED check below
            // may add a second StatusComponent after it.
            material.statistic?.run {
                +StatusComponent(interactor.statusMaterialProvider.getStatusMaterial(this))
            }
            // A missing parent key counts as unlocked; with lockedIds {7: [3]}, parent 7 and
            // material id 3, LOCKED is added.
            if (lockedIds[item.key.first]?.contains(material.id) == true) {
                +StatusComponent(StatusMaterial.LOCKED)
            }
        }
    }
}
