/*
 * Builds a flat list of filter items from the groups supplied by the argument's filter controller
 * and shows it. It then keeps the selected and enabled flags of those items in step with the
 * user's clicks. On Done it writes the chosen options back into the controller and returns the
 * controller as the screen result. sourceItems holds the items the view shows, and availabilityMap
 * holds one availability predicate per group. Both are filled by mapFilterToComponentData, so it
 * must run before invalidateAvailability can find any predicate.
 */
package com.elberex.core.screens.filter

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsEnabledComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.filter.FilterGroup
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

class FilterPresenter: Presenter<BaseRouter, FilterAndroidView, Interactor, FilterScreenArguments>(), OnComponentClickListener {

    /**
     * Items shown by the view; their flags are changed in place and the same instances are passed
     * to notifyItemChanged.
     */
    private val sourceItems = mutableListOf<ComponentData>()

    /**
     * Keyed by the group index that mapFilterToComponentData stores in each option's
     * ParentIdComponent; each predicate receives an option and the currently selected options.
     */
    private val availabilityMap = mutableMapOf<Int, (FilterOption, List<FilterOption>) -> Boolean>()

    override fun viewCreated() {
        super.viewCreated()

        arguments?.let {
            arguments.filterController

            sourceItems.clear()
            // Options already held in the controller's arguments start out selected.
            sourceItems += mapFilterToComponentData(it.filterController.createOptions(), it.filterController.arguments)
        }

        arguments.filterTitle?.let {
            view.setTitle(it)
        }

        // Hands the controller a new list holding its own current arguments.
        arguments.filterController.setArguments(arguments.filterController.arguments.toList())

        // At start the menu follows whether the controller already has filters; later it follows
        // whether any non-default option is selected.
        view.updateMenuOptions(arguments.filterController.hasFilters())

        view.setItems(sourceItems)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Group headers and hint items have no ParentIdComponent, so clicks on them are ignored.
        val groupId = item[ParentIdComponent::class.java]?.id ?: return

        view.setSelectedInGroup(item, groupId)
        // Selection is read back from the flags on sourceItems, not from the clicked item alone.
        invalidateAvailability()
    }

    private fun getSelectedOptions(): List<FilterOption> {
        // Headers and hints fall into the group with a null key and are dropped by the filter
        // below, because they are never selected.
        return sourceItems
            .groupBy { it[ParentIdComponent::class.java]?.id }
            .flatMap {
                val items = it.value
                // если вдруг все опции в фильтре оказались выбранными,
                // то ничего не выбираем, поскольку это не имеет смысла
                // аналогично логике фильтра с типом checkboxes
                if (items.size > 1 && items.all { component -> component.contains(IsSelectedComponent) }) {
                    emptyList()
                } else {
                    items
                }
            }
            .mapNotNull {
                // Default options marked IsCheckedComponent are left out even when selected, so
                // keeping a radio group on its default adds no filter.
                if (it.contains(IsSelectedComponent) && !it.contains(IsCheckedComponent)) {
                    it[ItemComponent::class.java]?.value as? FilterOption
                } else {
                    null
                }
            }
    }

    private fun invalidateAvailability() {
        // Computed once before the loop, so options deselected during this pass do not change the
        // predicates' input until the next click.
        val selectedOptions = getSelectedOptions()
        // The menu is enabled only while at least one non-default option is selected.
        view.updateMenuOptions(selectedOptions.isNotEmpty())

        sourceItems.forEach { component ->
            val option = component[ItemComponent::class.java]?.value as? FilterOption ?: return@forEach
            val groupId = component[ParentIdComponent::class.java]?.id ?: return@forEach
            val availabilityProvider = availabilityMap[groupId] ?: return@forEach

            val available = availabilityProvider(option, selectedOptions)
            val oldAvailability = component.contains(IsEnabledComponent)
            val changed = available != oldAvailability
            if (available) {
                component += IsEnabledComponent
            } else {
                component -= IsEnabledComponent
                // A disabled option also loses its selection.
                component -= IsSelectedComponent
            }

            // Only a flip of the enabled flag triggers a redraw; removing the selection from an
            // option that was already disabled does not.
            if (changed) {
                view.notifyItemChanged(component)
            }
        }
    }

    private fun mapFilterToComponentData(
        options: List<FilterGroup>,
        selected: List<FilterOption>
    ): List<ComponentData> {
        // One counter serves as the header's IdComponent, the options' ParentIdComponent and the
        // availabilityMap key. It advances only for non-empty groups, so groups A(2 options),
        // B(empty), C(1 option) get 0 and 1.
        var index = 0
        return options
            .flatMap {
                val result = mutableListOf<ComponentData>()
                // Groups without options are skipped
                if (it.options.isNotEmpty()) {
                    // type 3 groups have no header
                    if (it.type != FilterGroup.TypeToggle) {
                        result += ComponentData {
                            +IdComponent(index)
                            +TitleComponent(it.title)
                            +TypeIdComponent(FilterComponentAdapter.TypeGroup)
                        }
                    }

                    // A rebuild overwrites the entry for the same index.
                    availabilityMap[index] = it.availabilityProvider

                    result += it.options
                        .mapIndexed { optionIndex, option ->
                            ComponentData {
                                +IdComponent(optionIndex)
                                +TitleComponent(option.title)
                                // Matching against the given selection uses equality of
                                // FilterOption.
                                if (selected.contains(option)) {
                                    +IsSelectedComponent
                                }
                                // The starting enabled state is judged against the given
                                // selection, before any default option is added.
                                if (it.availabilityProvider(option, selected)) {
                                    +IsEnabledComponent
                                }
                                // Other group types get no TypeIdComponent.
                                val type = when (it.type) {
                                    FilterGroup.TypeSingleChoice -> FilterComponentAdapter.TypeRadio
                                    FilterGroup.TypeMultiChoice -> FilterComponentAdapter.TypeCheckbox
                                    FilterGroup.TypeToggle -> FilterComponentAdapter.TypeSwitch
                                    else -> null
                                }

                                type?.let {
                                    +TypeIdComponent(it)
                                }

                                +ParentIdComponent(index)

                                +ItemComponent(option)
                                // The first option of a single-choice group is its default.
                                if (it.type == FilterGroup.TypeSingleChoice && optionIndex == 0) {
                                    +IsCheckedComponent
                                }
                            }
                        }
                        .let { optionComponents ->
                            // if no options are selected, select the default (checked) one
                            if (optionComponents.none { component -> component.contains(IsSelectedComponent) }) {
                                // Only single-choice groups have a checked item, so only a radio
                                // group with nothing selected gets its first option selected.
                                optionComponents.firstOrNull { component ->
                                    component.contains(IsCheckedComponent)
                                }?.let { component ->
                                    component += IsSelectedComponent
                                }
                            }

                            // если вдруг все опции в фильтре оказались выбранными,
                            // то ничего не выбираем, поскольку это не имеет смысла
                            if (optionComponents.size > 1 &&
                                optionComponents.all { component -> component.contains(IsSelectedComponent) }
                            ) {
                                // Example: two checkboxes both selected end up both cleared.
                                optionComponents.forEach { component -> component -= IsSelectedComponent }
                            }

                            optionComponents
                        }

                    // Each non-empty group ends with a hint item whose text is the description, or
                    // empty when there is none.
                    result += ComponentData {
                        +TitleComponent(it.description ?: "")
                        +TypeIdComponent(FilterComponentAdapter.TypeHint)
                    }

                    index++
                }

                result
        }
    }

    fun onDoneClick() {
        // The controller keeps the selected options and is then passed back as the screen result.
        arguments.filterController.setArguments(getSelectedOptions())
        router.backWithResult(
            FilterResultArguments(
                arguments.filterController
            )
        )
    }

    /**
     * Rebuilds with no selection, so radio groups fall back to their default option. The
     * controller's arguments stay unchanged until Done.
     */
    fun onClearClick() {
        arguments?.let {
            sourceItems.clear()
            sourceItems += mapFilterToComponentData(it.filterController.createOptions(), emptyList())
        }

        view.updateMenuOptions(false)
        view.setItems(sourceItems)
    }
}
