/*
 * Draws one list component as a radio button, checked when its data holds an IsSelectedComponent
 * and labelled from its TitleComponent. Checking an item that is not yet selected triggers haptic
 * feedback and reports the component to the click listener, which is expected to update the data.
 */
package com.elberex.tasks.screens.process.dropdown_list

import android.view.View
import com.elberex.commonresources.views.ElberexRadioButton
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.dp
import com.elberex.tasks.R

class RadioButtonViewHolder(
    view: View,
    listener: OnComponentClickListener
) : ComponentHolder(view) {

    private val item = view.findViewById<ElberexRadioButton>(com.elberex.core.R.id.radiobutton)
    /**
     * Taken from the application's assembly instead of being passed in.
     */
    private val hapticsService: HapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    init {
        itemView.setBackgroundResource(R.color.surface)
        itemView.setPadding(
            itemView.dp(10f),
            itemView.dp(16f),
            itemView.dp(16f),
            itemView.dp(16f)
        )
        // This also fires when refreshState sets isChecked from code. In that case the data
        // already holds IsSelectedComponent, so the guard skips it. Only a user check of an
        // unselected item reaches the listener, and unchecking is ignored.
        item.setOnCheckedChangeListener { _, isChecked ->
            val selectedData = actualData.data[IsSelectedComponent::class.java]
            if (selectedData !is IsSelectedComponent && isChecked) {
                hapticsService.trigger(itemView)
                listener.onComponentClick(actualData)
            }
        }
    }

    override fun refreshState(actualData: ComponentData) {
        // The state is written only when it differs, which avoids extra change-listener calls
        // during rebinding.
        if (item.isChecked != ((actualData.data[IsSelectedComponent::class.java] as? IsSelectedComponent) != null)) {
            item.isChecked = (actualData.data[IsSelectedComponent::class.java] as? IsSelectedComponent) != null
        }
        // With no TitleComponent the text becomes null.
        item.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
    }
}
