/*
 * Builds the summary card for one material as a function object: invoking it on a ComponentData
 * appends components to that target with unary plus. It first adds components every type gets (id,
 * title, image, fallback icon, type string), then branches on the type string for test, event or
 * learning program details. For learning programs, successCount and users.size give a
 * passed-of-total count, decide which end time goes to the deadline component, and combine with
 * the deadline-completion counters. All inputs are fixed at construction, and only the passed
 * ComponentData is changed.
 */
package com.elberex.myteam.services

import com.elberex.core.data.AttemptsComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DeadlineTimeComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.PointsFromMaxPointsComponent
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TimeComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.myteam.services.dtos.material_details.MaterialDto
import com.elberex.myteam.services.dtos.material_details.UserDto

@Suppress("unused")
internal class MyTeamConverterMapMaterialClosure(
    private val material: MaterialDto,
    private val myTeamConverter: MyTeamConverter,
    private val type: String,
    private val successCount: Int,
    private val users: List<UserDto>,
) : (ComponentData) -> Unit {

    /**
     * Delegates to the extension so that every unary-plus call below has componentData as its
     * receiver.
     */
    override fun invoke(componentData: ComponentData) = componentData.addComponents()

    private fun ComponentData.addComponents() {
        +IdComponent(material.id)
        +TitleComponent(material.name)
        (material.imageWide ?: material.image)?.takeIf {
            // The elvis picks the wide image first, and the size check runs only after that. So a
            // non-null imageWide with no size adds no image at all, and the plain image is never
            // tried.
            it.hasAnySize()
        }?.let { image ->
            +ImageComponent(image)
        }
        +ImageErrorComponent(
            myTeamConverter.contentIconProvider.getIconSecondary(type)
        )
        +TypeStringComponent(type)
        // An unknown type string matches no branch and gets only the common components above.
        // "interviews" matches but adds nothing.
        when (type) {
            "tests" -> {
                // A null test adds no test components. The time limit is converted to Long before
                // it is formatted as a timer.
                material.test?.let { test ->
                    +PointsComponent(
                        test.scores
                    )
                    +TimeComponent(
                        myTeamConverter.timeFormatter.formatTimerTest(
                            timeLimit = test.timeLimit.toLong()
                        )
                    )
                    +AttemptsComponent(
                        test.turnsCount,
                        test.turnsCount,
                    )
                }
            }
            "events" -> {
                // Only the event start date is shown, turned into text by the string provider.
                material.event?.let { event ->
                    +StringDateComponent(
                        myTeamConverter.stringProvider.getEventStartDate(
                            event.startDate
                        )
                    )
                }
            }
            "learning_programs" -> {
                // The points component shows successCount out of users.size, for example 3 of 5
                // users. A missing deadline gives a deadline time of 0L.
                material.learningProgram?.let { program ->
                    +PointsFromMaxPointsComponent(
                        value = successCount,
                        maxPoints = users.size
                    )
                    +DeadlineTimeComponent(
                        program.deadline?.time ?: 0L
                    )
                    +ImageErrorComponent(
                        myTeamConverter.contentIconProvider.getIconWhite(type)
                    )
                }

                // Runs only for a positive deadline time, so a missing deadline or a time of 0
                // adds no deadline status.
                material.learningProgram?.deadline?.time
                    ?.takeIf { it > 0 }
                    ?.let {
                        +DeadlineTimeComponent(
                            material.learningProgram.deadline.time
                        )
                        // Addition binds tighter than the comparison, so the three counters are
                        // summed first, each null counted as 0. For example 0 + 2 + 0 = 2 > 0
                        // gives true.
                        val hasWarnings = (material.learningProgram.deadlineCompletion?.overdue ?: 0) +
                                (material.learningProgram.deadlineCompletion?.approaching ?: 0) +
                                (material.learningProgram.deadlineCompletion?.notificationApproaching
                                    ?: 0) > 0
                        // Only "absolute" deadlines use the deadline provider. Any other deadline
                        // type shows a "need_pass" status with the day count that the time handler
                        // computes from the deadline time.
                        when (material.learningProgram.deadline.type) {
                            "absolute" -> {
                                // The zero end time is used if any warning counter is set or not
                                // every user has succeeded. For example, successCount 4 with 5
                                // users takes this branch even with no warnings.
                                if (hasWarnings || successCount != users.size) {
                                    +myTeamConverter.deadlineProvider.getComponent(
                                        deadline = material.learningProgram.deadline.time,
                                        deadlineNotice = material.learningProgram.deadline.notificationTime
                                            ?: 0,
                                        endTime = 0,
                                        dictionary = myTeamConverter.myTeamDeadlineDictionary,
                                        colorSelector = myTeamConverter.statusColorSelector,
                                    )
                                } else {
                                    // everyone passed without warnings: current time is placed just before the deadline
                                    +myTeamConverter.deadlineProvider.getComponent(
                                        deadline = material.learningProgram.deadline.time,
                                        deadlineNotice = material.learningProgram.deadline.notificationTime
                                            ?: 0,
                                        endTime = material.learningProgram.deadline.time - 1,
                                        dictionary = myTeamConverter.myTeamDeadlineDictionary,
                                        colorSelector = myTeamConverter.statusColorSelector
                                    )
                                }
                            }
                            else -> {
                                +StatusStringWithTextComponent(
                                    "need_pass",
                                    myTeamConverter.stringProvider.getPassByDeadline(
                                        days = myTeamConverter.timeHandler.getRelativeCountDays(
                                            material.learningProgram.deadline.time
                                        )
                                    )
                                )
                            }
                        }
                    }
            }
            "interviews" -> {}
        }
    }
}
