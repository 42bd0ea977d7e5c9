/*
 * Binds one tag chip. The chip shows the "more" text when the data has an IsMoreComponent;
 * otherwise it shows the tag title, or an empty string if there is none. A tap fires a haptic and
 * hands the chip's data to the presenter.
 */
package com.elberex.core.view.adapters.tags

import android.view.View
import android.widget.TextView

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.services.haptics.HapticsService
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class ChipHolder<P>(
    view: View,
    presenter: P
) : ScreenViewHolder<ComponentData, P>(view, presenter)
where P : Presenter<*, *, *, *>, P : ChipListener {

    private val hapticsService = BaseApp.getApplication().assembly.getInstance(
        HapticsService::class.java
    )
    private val tagsTitle = itemView.findViewById<TextView>(R.id.tags_title)

    init {
        itemView.setOnClickListener {
            hapticsService.trigger(it)
            // actualData is read at tap time, not when the listener is created.
            presenter.onTagClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        // Only the presence of the component matters here.
        if (actualData.get<IsMoreComponent>() is IsMoreComponent) {
            tagsTitle.setText(R.string.common_more_dots_text)
        } else {
            tagsTitle.text = actualData.get<TagComponent>()?.tagTitle ?: ""
        }
    }
}
