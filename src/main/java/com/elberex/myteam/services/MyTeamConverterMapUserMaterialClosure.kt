/*
 * Turns one employee's learning material into display components on a ComponentData. It first adds
 * the components every material gets, then adds details from the progress sub-object that matches
 * the type string. Tests, interviews, events and learning programs each have a branch, and any
 * other type gets only the common components. The statuses list is shared with the caller: the
 * test branch may append ON_CHECKING to it before the final StatusComponent wraps the whole list.
 * Clickability is decided from the single status value, not from that list.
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
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsNonClickableComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TimeComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.toBoolean
import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsMaterialDto

/**
 * Function object used as a builder block; it holds the material, its type key, the converter
 * whose providers supply strings, icons and formatting, and the status values to attach.
 */
internal class MyTeamConverterMapUserMaterialClosure(
    private val material: EmployeeDetailsMaterialDto,
    private val type: String,
    private val converter: MyTeamConverter,
    private val status: StatusMaterial,
    private val statuses: MutableList<StatusMaterial>
) : (ComponentData) -> Unit {

    /**
     * Common components are added first; the ProgressComponent here uses the overall percent, or
     * 0f when progress or percent is null, and the test and learning-program branches later add
     * another ProgressComponent from their own values.
     */
    override fun invoke(componentData: ComponentData): Unit = with(componentData) {
        +IdComponent(material.id)
        +TitleComponent(material.name.orEmpty())
        +TypeStringComponent(type)
        +ModuleComponent(material.moduleId, material.moduleName.orEmpty())
        (material.imageWide ?: material.image)?.let { +ImageComponent(image = it) }
        +ImageErrorComponent(converter.contentIconProvider.getIconSecondary(type))
        +OrderComponent(order = material.order)
        +ProgressComponent(material.progress?.percent?.toFloat() ?: 0f, 100f)
        // Type keys are matched exactly, and each branch runs only when its progress sub-object is
        // non-null; an event is always marked non-clickable.
        when (type) {
            "tests" -> material.progress?.testProgress?.let { progress ->
                +AttemptsComponent(progress.currentTurn, progress.turnsCount)
                // IsCheckedComponent is added only when isChecked converts to true.
                progress.isChecked.takeIf { it.toBoolean() }?.also { +IsCheckedComponent }

                // The description either says the test is being checked or shows the attempt count
                // built from currentTurn and turnsCount.
                if (progress.isChecking.toBoolean()) {
                    // a test still being reviewed also gets the on-checking status
                    statuses += StatusMaterial.ON_CHECKING
                    +DescriptionComponent(converter.stringProvider.getCheckingDescription())
                } else {
                    +DescriptionComponent(converter.stringProvider.getTestDescription(progress.currentTurn, progress.turnsCount))
                }

                // A test time of zero or below adds no TimeComponent; a positive value is widened
                // to Long for the timer formatter.
                progress.testTime.takeIf { it > 0 }?.also {
                    +TimeComponent(converter.timeFormatter.formatTimerTest(it.toLong()))
                }

                // The formatted date appears only for a positive completeDate, while the
                // TimestampComponent below is added even when completeDate is 0.
                progress.completeDate.takeIf { it > 0 }?.also {
                    +StringDateComponent(converter.timeHandler.getFormattedDate(it))
                }
                +TimestampComponent(progress.completeDate)
                +ProgressComponent(progress.percent.toFloat(), 100f)

                // Only SUCCESS or FAILURE tests stay clickable; this checks the constructor's
                // status, so the ON_CHECKING appended to statuses above does not change the
                // outcome.
                if (!arrayOf(StatusMaterial.SUCCESS, StatusMaterial.FAILURE).contains(status)) {
                    +IsNonClickableComponent
                }
            }
            "interviews" -> material.progress?.interviewProgress?.let { interview ->

                +TimestampComponent(interview.completeDate)
                +DescriptionComponent(converter.stringProvider.getInterviewDescription(interview.questions))
                // Interviews follow the same clickability rule as tests.
                if (!arrayOf(StatusMaterial.SUCCESS, StatusMaterial.FAILURE).contains(status)) {
                    +IsNonClickableComponent
                }
            }
            "events" -> material.progress?.eventProgress?.let {
                +DescriptionComponent(converter.stringProvider.getEventStatusDescription(status = it.userStatus))
                +IsNonClickableComponent
            }
            "learning_programs" -> {
                // A null percent becomes 0f, and the description shows the truncated whole number,
                // e.g. 42.9f shows as 42; a white icon is added as a fallback image alongside the
                // secondary one added earlier.
                material.progress?.let { progress ->
                    val progressPercent = progress.percent?.toFloat() ?: 0f
                    +ProgressComponent(progressPercent, 100f)
                    +DescriptionComponent(converter.stringProvider.getStringWithPercent(progressPercent.toInt()))
                    +ImageErrorComponent(converter.contentIconProvider.getIconWhite(type))
                    // Deadline components are added only for a positive deadline; a missing notice
                    // time or end time is passed as 0.
                    material.deadlineForPassingAt?.takeIf { it > 0 }?.let {
                        this += DeadlineTimeComponent(time = it)

                        // The deadline provider builds the second deadline component from the
                        // deadline, notice time and end time, with the list color selector
                        // choosing its colors.
                        this += converter.deadlineProvider.getComponent(
                            deadline = it,
                            deadlineNotice = material.deadlineForPassingNoticeForTime ?: 0,
                            endTime = progress.endTime ?: 0,
                            colorSelector = ListLPColorSelector()
                        )
                    }
                }
            }
        }
        +StatusComponent(statuses)
    }
}
