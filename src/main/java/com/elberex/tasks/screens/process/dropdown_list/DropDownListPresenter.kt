/*
 * Runs a dropdown list whose options come directly from its arguments. Selection changes therefore
 * mutate the caller's option objects. On view creation it records each option's initial selection
 * by id, marks preselected radio options and hides the done button. Clicks update the radio
 * selection and the done button. onCloseScreen puts back the recorded selections before navigating
 * back.
 */
package com.elberex.tasks.screens.process.dropdown_list

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.screens.dropdown_select_screen.DropdownSelectPresenter
import com.elberex.core.services.OnLoadPageFinishCallback
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class DropDownListPresenter : DropdownSelectPresenter<DropDownListInteractor, DropDownListArguments>(),
    CoroutineScope {


    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()


    /**
     * Maps each option id to whether that option was selected when the view was created.
     */
    private val optionsFirstState: MutableMap<Int, Boolean> = mutableMapOf()

    override fun viewCreated() {
        super.viewCreated()
        arguments.options.forEach {
            // Options without an IdComponent are not recorded, so on close they are treated as
            // initially unselected.
            it.get<IdComponent>()?.id?.let { id ->
                optionsFirstState.put(id,it.contains(IsSelectedComponent))
            }
            if (it.get<TypeIdComponent>()?.typeId == DropdownSelectPresenter.TYPE_RADIO) {
                if (it.contains(IsSelectedComponent)) view.setSelected(it)
            }
        }
        // The done button starts hidden even if options are already selected. It shows only after
        // a click re-evaluates it.
        view.hideDoneBtn()
    }

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        var options = arguments.options
        if (options.isNotEmpty()) {
            // The first option's type decides the ordering for the whole list. In the sort key,
            // false (selected) comes before true, and the sort is stable. For example, [A, B
            // selected, C selected] becomes [B, C, A].
            when (options.first().get<TypeIdComponent>()?.typeId) {
                // selected options go first
                DropdownSelectPresenter.TYPE_CHECKBOX -> options = options.sortedBy { it.get<IsSelectedComponent>() == null }
                else -> Unit
            }
        }
        view.setItems(options)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Checkbox toggles are already written to the data by their holder. Only radio selection
        // is delegated to the view here.
        if (item.get<TypeIdComponent>()?.typeId == DropdownSelectPresenter.TYPE_RADIO) {
            view.setSelected(item)
        }
        changeDoneDtnState()
        view.notifyItemChanged(item)
    }

    private fun changeDoneDtnState() {
        // The done button is shown when at least one option carries IsSelectedComponent.
        if (arguments.options.any { it.get<IsSelectedComponent>() != null }) view.showDoneBtn()
        else view.hideDoneBtn()
    }

    // restores the selection each option had when the screen was opened
    fun onCloseScreen() {
        arguments.options.forEach {
            // If an id is missing or was never recorded, the lookup key or the result is null,
            // which defaults to false.
            val firstState = optionsFirstState[it.get<IdComponent>()?.id] ?: false
            when {
                it.get<IsSelectedComponent>() != null && !firstState -> {
                    // Selected now but not at the start, so the selection is undone.
                    it -= IsSelectedComponent
                }
                it.get<IsSelectedComponent>() == null && firstState -> {
                    // Selected at the start but cleared since, so the selection is restored.
                    it += IsSelectedComponent
                }
            }
        }
        // Navigation happens only after every option has been reverted.
        back()
    }

}
