/*
 * Turns one dated entity DTO into a ComponentData built with unary plus, adding most components
 * only when their source field is present or true. Collaborators are taken from the application
 * assembly when the mapper is constructed. isNew and progressStatus are gathered into one list and
 * emitted as a single StatusComponent. A positive deadline yields two deadline components, the
 * first requested as a badge and the second given statusColorSelector.
 */
package com.elberex.core.screens.profile

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsFeminitiveComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.AdditionalIconProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.services.repository.Mapper
import com.elberex.core.toBoolean
import com.elberex.core.view.results_widget.EntitiesWithPassingDateDto

class DeadlineWidgetDtoToComponentDataMapper : Mapper<EntitiesWithPassingDateDto, ComponentData> {
    val errorDescProvider: ErrorDescProvider =
        BaseApp.getApplication().getAssembly().getInstance(ErrorDescProvider::class.java)

    private val additionalIconProvider: AdditionalIconProvider =
        BaseApp.getApplication().getAssembly().getInstance(AdditionalIconProvider::class.java)
    val deadlineProvider: DeadlineProvider = BaseApp.getApplication().getAssembly()
        .getInstance(DeadlineProvider::class.java)

    /**
     * Passed only to the second deadline component.
     */
    val statusColorSelector = ListLPColorSelector()


    override fun map(from: EntitiesWithPassingDateDto): ComponentData {
        return ComponentData {

            from.entityId?.let {
                +IdComponent(it.toInt())
            }
            +ImageWideErrorResourceComponent(
                from.imageWide,
                errorDescProvider.programStubResource
            )

            from.name?.let {
                +DescriptionComponent(it)
            }

            // The marker is added only when isRequired converts to true.
            from.isRequired.toBoolean().takeIf { it }?.let {
                +IsNecessarilyComponent
            }

            // Gathers NEW first, then the progress status, so both end up in one StatusComponent.
            val materialsStatus = mutableListOf<StatusMaterial>()

            if (from.isNew.toBoolean()) {
                materialsStatus.add(StatusMaterial.NEW)
            }

            if (from.isChecked.toBoolean()) {
                +IsCheckedComponent
            }

            // Unknown strings map to null and add no status; for example "checking" appends
            // ON_CHECKING after any NEW.
            from.progressStatus?.let { ps ->

                when (ps) {
                    "appointed" -> StatusMaterial.ASSIGNED
                    "completed" -> StatusMaterial.SUCCESS
                    "progress" -> StatusMaterial.IN_PROGRESS
                    "fail" -> StatusMaterial.FAILURE
                    "checking" -> StatusMaterial.ON_CHECKING
                    else -> null
                }?.let { materialsStatus.add(it) }
            }
            // A missing deadline counts as 0, so only a positive value adds the deadline
            // components; a missing notice time or end time is passed as 0.
            with(from.deadlineForPassingAt ?: 0) {
                if(this > 0) {
                    + deadlineProvider.getComponent(
                        from.deadlineForPassingAt ?: 0,
                        from.deadlineForPassingNoticeForTime ?: 0,
                        from.endTime ?: 0, "badge"
                    )
                    +deadlineProvider.getComponent(
                        from.deadlineForPassingAt ?: 0,
                        from.deadlineForPassingNoticeForTime ?: 0,
                        from.endTime ?: 0,
                        colorSelector = statusColorSelector,
                    )
                }
            }

            +InfoComponent(from.moduleName ?: "")
            // InfoComponent is always added, with an empty name as fallback, while ModuleComponent
            // also needs moduleId.
            from.moduleId?.let {
                +ModuleComponent(it.toInt(), from.moduleName ?: "")
            }

            // An item that is not new and has no known progressStatus gets no StatusComponent.
            if (materialsStatus.isNotEmpty()) {
                +StatusComponent(materialsStatus)
            }

            +IsFeminitiveComponent
            // IsFeminitiveComponent is added to every item; the type string only when entityType
            // is set.
            from.entityType?.let {
                +TypeStringComponent(it)
            }

        }
    }
}
