/*
 * Supplies drawer menu rows to a component list. Every view type is inflated from item_drawer_menu
 * and bound by a DrawerItemComponentHolder that shares one click listener.
 */
package com.elberex.core.view.adapters.drawermenu

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class DrawerMenuAdapter(private val clickListener: OnComponentClickListener) : ComponentAdapter() {
    /**
     * type and presenter are ignored, so every row gets the same holder and layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?,
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> = DrawerItemComponentHolder(inflateView(parent, R.layout.item_drawer_menu), clickListener)
}
