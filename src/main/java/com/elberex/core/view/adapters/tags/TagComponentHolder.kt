/*
 * Binds one tag chip: it shows the chip's title and, on tap, plays a haptic and reports the click
 * to the listener as either a "more" click or a plain tag click.
 */
package com.elberex.core.view.adapters.tags

import android.view.View
import android.widget.TextView

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.haptics.HapticsService

/**
 * Holder for tag [ComponentData].
 * Need [TitleComponent]
 */
class TagComponentHolder(view: View, listener: OnComponentClickListener) :
    ComponentHolder(view) {

    private val title = view.findViewById<TextView>(R.id.tags_title)
    private val hapticsService =
        BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    init {
        itemView.setOnClickListener {
            hapticsService.trigger(it)
            // The chip marked with IsMoreComponent reports OnTagMoreClick, so TagGroupAdapter
            // opens the all-tags screen; every other chip reports OnTagClick.
            if (actualData.contains(IsMoreComponent)) {
                listener.onComponentClick(actualData, TagGroupAdapter.OnTagMoreClick)
            } else {
                listener.onComponentClick(actualData, TagGroupAdapter.OnTagClick)
            }
        }
    }

    override fun refreshState(actualData: ComponentData?) {
        // A missing TitleComponent clears the text.
        title.text = actualData?.get<TitleComponent>()?.title
    }
}
