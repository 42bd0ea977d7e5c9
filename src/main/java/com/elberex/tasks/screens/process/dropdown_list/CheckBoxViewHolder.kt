/*
 * Shows one checkbox option of a dropdown list with its title. The option counts as selected when
 * its data holds IsSelectedComponent. When the user toggles the box, that marker is added or
 * removed on the bound data. The listener is told only when the marker actually changed, and every
 * checked-change callback triggers haptic feedback first.
 */
package com.elberex.tasks.screens.process.dropdown_list

import android.view.View
import android.widget.CompoundButton
import com.elberex.commonresources.views.ElberexCheckBox
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.dp
import com.elberex.core.services.haptics.HapticsService
import com.elberex.tasks.R

class CheckBoxViewHolder(view: View, listener: OnComponentClickListener) :
    ComponentHolder(view) {

    /**
     * The checkbox id comes from the core module's resources, so the inflated layout must contain
     * it.
     */
    private val item: ElberexCheckBox = view.findViewById(com.elberex.core.R.id.checkbox)

    private val hapticsService: HapticsService =
        BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    init {
        itemView.setBackgroundResource(R.color.surface)
        // The left padding is 10dp, and the top, right and bottom padding are 16dp.
        itemView.setPadding(itemView.dp(10f), itemView.dp(16f), itemView.dp(16f), itemView.dp(16f))
        item.setOnCheckedChangeListener(CheckedChangeListener(listener))
    }

    private inner class CheckedChangeListener(private val listener: OnComponentClickListener) :
        (CompoundButton, Boolean) -> Unit {
        override fun invoke(buttonView: CompoundButton, isChecked: Boolean) {
            // The haptic feedback fires before the data is compared, so it runs even when nothing
            // is changed or reported.
            hapticsService.trigger(itemView)
            when (isChecked) {
                // If the option is checked and already marked, nothing happens, which avoids a
                // duplicate click report.
                true -> when (actualData.get<IsSelectedComponent>()) {
                    null -> {
                        actualData += IsSelectedComponent
                        listener.onComponentClick(actualData)
                    }
                    else -> {
                    }
                }
                // If the option is unchecked and already unmarked, nothing happens. Only a real
                // removal is reported.
                false -> when (actualData.get<IsSelectedComponent>()) {
                    null -> {}
                    else -> {
                        actualData -= IsSelectedComponent
                        listener.onComponentClick(actualData)
                    }
                }
            }
        }
    }

    override fun refreshState(actualData: ComponentData) {
        // The checked state is derived only from whether IsSelectedComponent is present.
        item.isChecked = actualData.contains(IsSelectedComponent)
        item.text = actualData.get<TitleComponent>()?.title
    }
}
