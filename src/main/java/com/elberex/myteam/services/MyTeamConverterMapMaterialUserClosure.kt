/*
 * Builds one user's row on a material's detail screen as a function object that appends components
 * to a ComponentData. Common components (id, name, image, stub icon, style, order) come first,
 * then details chosen by the type string, and the statuses list always goes last as a
 * StatusComponent. That list belongs to the caller and is changed here: the tests branch adds
 * ON_CHECKING to it. The status argument only decides whether the row is clickable, and only for
 * tests and interviews.
 */
package com.elberex.myteam.services

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.AttemptsComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DeadlineTimeComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsNonClickableComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TimeComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.toBoolean
import com.elberex.myteam.services.dtos.material_details.MaterialDto
import com.elberex.myteam.services.dtos.material_details.UserDto

@Suppress("unused")
internal class MyTeamConverterMapMaterialUserClosure(
    private val user: UserDto,
    private val currentUserId: Int,
    private val myTeamConverter: MyTeamConverter,
    private val status: StatusMaterial,
    private val type: String,
    private val statuses: MutableList<StatusMaterial>,
    private val material: MaterialDto,
) : (ComponentData) -> Unit {

    /**
     * Delegates to the extension so that the unary-plus calls have componentData as receiver.
     */
    override fun invoke(componentData: ComponentData) = componentData.addComponents()

    private fun ComponentData.addComponents() {
        +IdComponent(user.id)
        +TitleComponent(user.name)
        // The image is added only when present. The fallback icon below is always added.
        user.image?.let { +ImageComponent(it) }
        +ImageErrorComponent(
            if (currentUserId == user.id) {
                // The current user's own row gets the dark stub.
                myTeamConverter.userIconProvider.userCircleDarkStub
            } else {
                // Rows for every other user get the regular stub.
                myTeamConverter.userIconProvider.userCircleStub
            },
        )
        +ImageStyleComponent(1)
        +OrderComponent(user.order)

        // A NONE status means the row's link is inactive.
        val isLinkActive = status != StatusMaterial.NONE

        // Unknown types skip every branch but still get StatusComponent at the end.
        when (type) {
            "tests" -> {
                // Null test progress adds no test components, not even the non-clickable flag.
                user.progress?.test?.let { progressTest ->
                    +AttemptsComponent(
                        progressTest.currentTurn,
                        progressTest.turnsCount,
                    )

                    if (progressTest.isChecked.toBoolean()) {
                        +IsCheckedComponent
                    }

                    if (progressTest.isChecking.toBoolean()) {
                        // The caller's own list is changed here, so ON_CHECKING is also included
                        // in the StatusComponent built at the end of this method.
                        statuses.add(StatusMaterial.ON_CHECKING)
                        +DescriptionComponent(
                            myTeamConverter.stringProvider.getCheckingDescription()
                        )
                    } else {
                        +DescriptionComponent(
                            myTeamConverter.stringProvider.getTestDescription(
                                progressTest.currentTurn,
                                progressTest.turnsCount
                            )
                        )
                    }

                    // The time limit comes from the material, not the user's progress. It is shown
                    // only when it is positive.
                    material.test?.timeLimit?.takeIf { it > 0 }?.let {
                        +TimeComponent(
                            myTeamConverter.timeFormatter.formatTimerTest(
                                it.toLong()
                            )
                        )
                    }

                    // The readable date needs a positive completeDate, but the TimestampComponent
                    // after it is added even when the date is 0.
                    progressTest.completeDate.takeIf { it > 0 }?.let {
                        +StringDateComponent(
                            myTeamConverter.timeHandler.getFormattedDate(
                                it
                            )
                        )
                    }
                    +TimestampComponent(
                        progressTest.completeDate
                    )
                    +ProgressComponent(
                        progressTest.percent.toFloat(),
                        100f
                    )

                    // we show warn if link isn't active
                    if (!isLinkActive) {
                        +IsNonClickableComponent
                    }
                }
            }
            "events" -> {
                // Event rows are always non-clickable, whatever the status.
                user.progress?.event?.let { progressEvent ->
                    +DescriptionComponent(
                        myTeamConverter.stringProvider.getEventStatusDescription(
                            progressEvent.userStatus
                        )
                    )
                    +IsNonClickableComponent
                }
            }
            "interviews" -> {
                // Unlike tests, the non-clickable check sits outside this let, so it applies even
                // when the interview progress is null.
                user.progress?.interview?.let { progressInterview ->
                    +TimestampComponent(
                        progressInterview.completeDate
                    )

                    +DescriptionComponent(
                        myTeamConverter.stringProvider.getInterviewDescription(
                            progressInterview.questions
                        )
                    )
                }
                // we show warn if link isn't active
                if (!isLinkActive) {
                    +IsNonClickableComponent
                }
            }
            "learning_programs" -> {
                // A null percent becomes 0f. toInt drops the fraction for the text, so 87.5 reads
                // as 87.
                user.progress?.let { progress ->

                    val percent = progress.percent?.toFloat() ?: 0f

                    +ProgressComponent(
                        percent,
                        100f
                    )

                    +DescriptionComponent(
                        myTeamConverter.stringProvider.getStringWithPercent(
                            percent.toInt()
                        )
                    )

                    // Runs only when the material's deadline time is positive. The deadline
                    // component then uses the user's own deadlineAt rather than the material
                    // deadline, and a null progress endTime becomes 0.
                    material.learningProgram?.deadline?.time
                        ?.takeIf { it > 0 }
                        ?.let {
                            this += DeadlineTimeComponent(
                                material.learningProgram.deadline.time
                            )

                            // Unlike the material card, no dictionary is passed, and a new
                            // ListLPColorSelector is created for each row.
                            this += myTeamConverter.deadlineProvider.getComponent(
                                deadline = user.deadlineAt.toLong(),
                                deadlineNotice = material.learningProgram.deadline.notificationTime ?: 0,
                                endTime = progress.endTime ?: 0,
                                colorSelector = ListLPColorSelector(),
                            )
                        }

                }
            }
        }

        +StatusComponent(statuses)
    }
}
