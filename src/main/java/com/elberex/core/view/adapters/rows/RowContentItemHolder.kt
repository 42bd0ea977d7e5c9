/*
 * Binds one ComponentData to a material list-item view. Tapping the row sends a plain component
 * click to the presenter with the currently bound data.
 */
package com.elberex.core.view.adapters.rows

import android.view.View

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.view.MaterialListItemComponentView
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class RowContentItemHolder<P>(
    itemView: View,
    presenter: P,
    val isTablet: Boolean
) : ScreenViewHolder<ComponentData, P>(itemView, presenter)
        where P : Presenter<*, *, *, *>,
              P : RowClickListener,
              P : ChipListener {

    init {

        itemView.setOnClickListener {
            presenter.onComponentClick(actualData)
        }
    }

    override fun refreshState(contentData: ComponentData) {
        // Each refresh pushes the bound item back into the list-item view.
        itemView.findViewById<MaterialListItemComponentView>(R.id.material_view).setMaterial(actualData)
    }
}
