/*
 * Builds one entry of the team's materials list as a function object that appends components to a
 * ComponentData. It adds identity, module, image, order and a type string for recognised types.
 * When team progress is present, it adds a three-sector arc of not-started, failed and successful
 * users plus a passed-count text. Learning programs that have progress also get their
 * deadline-completion counters.
 */
package com.elberex.myteam.services

import com.elberex.core.data.ArcSectorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.MaterialDeadlinesCountComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.view.SectorItemWithoutContext
import com.elberex.myteam.services.dtos.materials.MaterialsMaterialDto

@Suppress("unused")
internal class MyTeamConverterMapToMaterialListBeanClosure(
    private val materialDto: MaterialsMaterialDto,
    private val myTeamConverter: MyTeamConverter
) : (ComponentData) -> Unit {

    override fun invoke(componentData: ComponentData) = componentData.addComponents()

    private fun ComponentData.addComponents() {
        // Maps only the four known type strings to themselves. Anything else becomes null.
        val materialType = when (materialDto.type) {
            "interviews" -> {
                "interviews"
            }
            "events" -> {
                "events"
            }
            "tests" -> {
                "tests"
            }
            "learning_programs" -> {
                "learning_programs"
            }
            else -> {
                // A null type means no TypeStringComponent is added below.
                null
            }
        }
        +IdComponent(materialDto.id)
        +TitleComponent(materialDto.name.orEmpty())
        +ModuleComponent(
            moduleId = materialDto.moduleId,
            materialDto.moduleName.orEmpty()
        )
        (materialDto.imageWide ?: materialDto.image)
            ?.let { image -> +ImageComponent(image = image) }
        +OrderComponent(materialDto.order)
        materialType?.let { +TypeStringComponent(it) }

        // The total sums all three groups, for example 4 + 1 + 2 = 7. The text then reports 7 − 2
        // = 5, which counts failed users as passed along with successful ones. The sector order is
        // not started, failed, successful.
        materialDto.progress?.let { progress ->
            val totalCount = progress.success + progress.fail + progress.notStarted
            +ArcSectorComponent(
                arrayOf(
                    SectorItemWithoutContext(
                        color = myTeamConverter.colorProvider.appointedColor,
                        value = progress.notStarted.toFloat()
                    ),
                    SectorItemWithoutContext(
                        color = myTeamConverter.colorProvider.wrongColor,
                        value = progress.fail.toFloat()
                    ),
                    SectorItemWithoutContext(
                        color = myTeamConverter.colorProvider.correctColor,
                        value = progress.success.toFloat()
                    ),
                ),
                totalCount
            )
            +DescriptionComponent(
                myTeamConverter.stringProvider.getMaterialsUsersPassed(totalCount - progress.notStarted,totalCount)
            )

            // This sits inside the progress block, so a learning program without progress gets no
            // counters. A null deadlineCompletion gives all zeros.
            materialDto.learningProgram?.let { learningProgram ->
                +MaterialDeadlinesCountComponent(
                    notificationApproaching = learningProgram.deadlineCompletion?.notificationApproaching ?: 0,
                    approaching = learningProgram.deadlineCompletion?.approaching ?: 0,
                    overdue = learningProgram.deadlineCompletion?.overdue ?: 0,
                    accomplished = learningProgram.deadlineCompletion?.accomplished ?: 0
                )
            }
        }
    }
}
