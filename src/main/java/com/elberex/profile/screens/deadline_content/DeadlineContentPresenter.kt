/*
 * Shows the component items passed in the arguments and lets the user narrow them to chosen
 * modules. filters and filterSelection are index-aligned and are set together in viewCreated.
 * showed and the filter dialog both go through onFilterChanged, which runs moduleFilter over the
 * argument items and updates the filter icon. Clicking a learning program item clears its new
 * marks and opens its screen.
 */
package com.elberex.profile.screens.deadline_content

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.FilterItem
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.android.screen.list.ListPresenter

class DeadlineContentPresenter :
    ListPresenter<ProfileAndroidRouter, DeadlineContentView, DeadlineContentInteractor, DeadlineContentArguments>(),
    OnComponentClickListener {

    /**
     * These are the filters from the interactor; position i matches filterSelection[i].
     */
    private var filters = emptyList<FilterItem>()

    /**
     * Holds one flag per filter. It is empty until viewCreated, and while empty nothing counts as
     * selected.
     */
    private var filterSelection = emptyArray<Boolean>()

    override fun viewCreated() {
        super.viewCreated()
        arguments?.let {
            view.setTitle(it.title)
            filters = interactor.getFilters(it.items)
            // Each call to viewCreated resets every filter to unselected.
            filterSelection = Array(filters.size) { false }
            // The filter menu item appears only when there are at least two filters.
            if (filters.size > 1) {
                view.showFilterMenuItem()
            } else {
                view.hideFilterMenuItem()
            }
        }
    }

    override fun showed() {
        super.showed()
        // Reapplies the current selection each time the screen is shown.
        onFilterChanged()
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // The item needs a type string, an id and a module id; if any is missing, the click is
        // ignored and the item is left as is.
        val id = (item.data[TypeStringComponent::class.java] as? TypeStringComponent)
            ?.type ?: return
        val assessmentId = (item.data[IdComponent::class.java] as? IdComponent)
            ?.id ?: return
        val moduleId =
            (item.data[ModuleComponent::class.java] as? ModuleComponent)?.moduleId
                ?: return
        (item.data[StatusComponent::class.java] as? StatusComponent)?.statusMaterials?.remove(
            StatusMaterial.NEW
        )
        // The new status and IsNewComponent are removed from the item before navigating, whatever
        // its type.
        item -= IsNewComponent
        when (id) {
            "learning_program" -> router.startLearningProgramScreen(
                moduleId,
                assessmentId
            )
        }
    }

    fun onFilterMenuItemClick() {
        view.showFilterDialog(filters, filterSelection) {
            // Selecting every filter is treated the same as selecting none
            if (it.all { selected -> selected }) {
                it.indices.forEach { index ->
                    it[index] = false
                }
            }
            // The array returned by the dialog is kept as the new selection.
            filterSelection = it
            onFilterChanged()
        }
    }

    private fun onFilterChanged() {
        view.setItems(moduleFilter(arguments.items))
        // The filter shows as applied only while at least one flag is set.
        if (filterSelection.any { selected -> selected }) {
            view.setFilterApplied()
        } else {
            view.setFilterNormal()
        }
    }

    // Keeps only items of the selected modules; with no selection all items stay
    private val moduleFilter: (List<ComponentData>) -> List<ComponentData> = {
        val selectedModuleIds = filters
            .filterIndexed { index, _ -> filterSelection[index] }
            .map { it.moduleId }
        if (selectedModuleIds.isNotEmpty()) {
            // For example, filters for modules 3 and 7 with selection [false, true] keep only
            // module 7 items. Items without a ModuleComponent are dropped whenever any filter is
            // selected.
            it.filter { item ->
                (item.data[ModuleComponent::class.java] as? ModuleComponent)?.moduleId in selectedModuleIds
            }
        } else {
            it
        }
    }
}
