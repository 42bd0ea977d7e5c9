/*
 * Binds one ComponentData to a material card that has a separate favorite button. A tap on the
 * card sends the bound item to the presenter as a plain component click. A tap on the favorite
 * container plays a haptic, sends the item tagged CLICK_FAVORITES and redraws the card.
 */
package com.elberex.core.view.adapters.rows

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.view.MaterialComponentView
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class RowContentCardHolder<P>(
    itemView: View,
    presenter: P,
    val isTablet: Boolean
) : ScreenViewHolder<ComponentData, P>(itemView, presenter)
        where P : Presenter<*, *, *, *>,
              P : RowClickListener,
              P : ChipListener {

    /**
     * Fetched from the application's assembly once per holder, when the holder is built.
     */
    private val hapticsService = BaseApp.getApplication().getAssembly().getInstance(HapticsService::class.java)

    init {
        itemView.findViewById<FrameLayout>(R.id.favorite_card_container).setOnClickListener {
            hapticsService.trigger(it)
            presenter.onComponentClick(actualData, RowClickListener.CLICK_FAVORITES)
            // The redraw comes after the presenter call, so it reads actualData after the click
            // has been handled.
            refreshState(actualData)
        }

        itemView.setOnClickListener {
            presenter.onComponentClick(actualData)
        }
    }

    override fun refreshState(contentData: ComponentData) {
        itemView.findViewById<MaterialComponentView>(R.id.material_view).setMaterial(actualData)
        // On tablets the title is cut to one line. This is applied again on every refresh.
        if(isTablet) {
            itemView.findViewById<MaterialComponentView>(R.id.material_view)
                .findViewById<TextView>(R.id.title)
                .setLines(1)
        }
    }
}
