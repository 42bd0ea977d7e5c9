/*
 * Builds the display components for one learning-program item: id, wide image with a stub
 * fallback, name, flags, deadlines, progress, points, module and statuses, ending with the item
 * itself. Providers are fetched from the application's assembly when the mapper is constructed, so
 * the application must already be set up. Statuses are gathered in a local list while other
 * components are added, and they are attached as one StatusComponent near the end.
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
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.providers.AdditionalIconProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.repository.Mapper
import com.elberex.core.view.results_widget.LearningProgramItem

/** Mapper to map [LearningProgramItem] to [ComponentData].*/
class ProgramWidgetDtoToComponentDataMapper: Mapper<LearningProgramItem, ComponentData> {

    /**
     * Each provider is looked up once per mapper instance and reused for every map call.
     */
    private val stringProvider: StringProvider = BaseApp.getApplication().getAssembly().getInstance(StringProvider::class.java)
    private val errorDescProvider: ErrorDescProvider = BaseApp.getApplication().getAssembly().getInstance(ErrorDescProvider::class.java)
    private val additionalIconProvider: AdditionalIconProvider = BaseApp.getApplication().getAssembly().getInstance(AdditionalIconProvider::class.java)
    private val deadlineProvider: DeadlineProvider = BaseApp.getApplication().getAssembly().getInstance(DeadlineProvider::class.java)
    private val statusColorSelector = ListLPColorSelector()


    /**
     * Mapping of [from] to [ComponentData].
     *
     * @param [from] - object to map.
     *
     * @return the [ComponentData], mapped by [from].
     */
    override fun map(from: LearningProgramItem): ComponentData {
        return ComponentData {
            unaryPlus(IdComponent(from.id))
            unaryPlus(ImageWideErrorResourceComponent(from.imageWide, errorDescProvider.getProgramStubResource()))
            // A null name becomes an empty description.
            unaryPlus(DescriptionComponent(from.name ?: ""))
            if (from.isRequired()) unaryPlus(IsNecessarilyComponent)

            val statuses = mutableListOf<StatusMaterial>()

            // Every item starts with exactly one of NEW or ASSIGNED. An "appointed" status later
            // adds ASSIGNED again, so the list can hold it twice.
            if (from.isNew()) {
                statuses += StatusMaterial.NEW
            } else {
                statuses += StatusMaterial.ASSIGNED
            }

            if (from.isChecked()) unaryPlus(IsCheckedComponent)

            // The status string adds a second status, and an unknown or null string adds nothing.
            // For example, a new "completed" item ends with [NEW, SUCCESS].
            when (from.status) {
                "appointed" -> statuses += StatusMaterial.ASSIGNED
                "completed" -> statuses += StatusMaterial.SUCCESS
                "in_progress" -> statuses += StatusMaterial.IN_PROGRESS
                "fail" -> statuses += StatusMaterial.FAILURE
                "checking" -> statuses += StatusMaterial.ON_CHECKING
            }

            // Deadline components appear only when deadlineForPassingAt is positive. A null
            // deadline counts as 0 and is skipped.
            if ((from.deadlineForPassingAt ?: 0) > 0) {
                // Two components are built from the same three times: this one with type "badge",
                // the next one coloured by the status selector.
                unaryPlus(deadlineProvider.getComponent(
                    from.deadlineForPassingAt ?: 0,
                    from.deadlineForPassingNoticeForTime ?: 0,
                    from.endTime ?: 0,
                    type = "badge"
                ))

                unaryPlus(
                    deadlineProvider.getComponent(from.deadlineForPassingAt ?: 0,
                        from.deadlineForPassingNoticeForTime ?: 0,
                        from.endTime ?: 0, colorSelector = statusColorSelector)
                )
            }

            // Progress is shown for any positive percent, and also for a failed item at 0 percent,
            // always measured against 100. For example, 40 gives 40f of 100f.
            if (from.percent > 0 || statuses.contains(StatusMaterial.FAILURE)) {
                unaryPlus(ProgressComponent(from.percent.toFloat(), 100f))
            }

            // Points text appears only when a maximum is set, such as 7 of 10 points with the
            // rating icon.
            if (from.maxPoints > 0) {
                unaryPlus(
                    InfoComponent(
                        stringProvider.getPointsFromPointsText(from.points, from.maxPoints),
                        additionalIconProvider.getRatingIcon()
                    )
                )
            }

            // first element - id
            // second element - name
            unaryPlus(ModuleComponent(from.moduleId, from.moduleName ?: ""))
            // The statuses are attached only here, after every check above has filled the list.
            unaryPlus(StatusComponent(statuses))
            unaryPlus(IsFeminitiveComponent)
            // The source item itself is kept as the last component.
            unaryPlus(ItemComponent(from))
        }
    }
}
