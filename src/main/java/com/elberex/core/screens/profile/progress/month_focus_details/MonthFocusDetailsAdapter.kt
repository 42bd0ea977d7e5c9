/*
 * Builds the rows of the month focus list. The adapter ignores the presenter it is handed and
 * gives each holder the click listener it was constructed with. Each holder draws its item in a
 * material row view and reports taps to that listener.
 */
package com.elberex.core.screens.profile.progress.month_focus_details

import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.MaterialListItemComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * One material row per month focus item; a tap reports the item to the listener.
 */
class MonthFocusDetailsAdapter(private val listener: OnComponentClickListener) : ComponentAdapter() {

    /**
     * Every view type gets the same holder and the same layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup?,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
        MonthFocusDetailsHolder(inflateView(parent, R.layout.material_holder_phone_grid_ds), listener)
}

class MonthFocusDetailsHolder(view: View, listener: OnComponentClickListener) : ComponentHolder(view) {

    /**
     * Looked up once, when the holder is created, and then reused for every item bound to it.
     */
    private val materialView: MaterialListItemComponentView = itemView.findViewById(R.id.material_view)

    init {
        // A tap reports the item last bound, and does nothing while no item is bound.
        itemView.setOnClickListener { actualData?.let { listener.onComponentClick(it) } }
    }

    override fun refreshState(actualData: ComponentData) {
        materialView.setMaterial(actualData)
    }
}
