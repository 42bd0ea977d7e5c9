/*
 * Turns a flat list of component items into material list rows of a single view type, with stable
 * ids taken from each item's IdComponent. Every row holder gets the same EmployeesPresenter, so
 * row interactions go straight to it.
 */
package com.elberex.myteam.screens.employees.adapters

import android.view.ViewGroup

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.MaterialListItemComponentHolder
import com.elberex.myteam.R
import com.elberex.myteam.screens.employees.EmployeesPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class EmployeesAdapter(
    private val presenter: EmployeesPresenter
) : ComponentAdapter() {

    init {
        // Stable ids let RecyclerView match rows across updates by getItemId rather than by
        // position. RecyclerView only accepts this call before an observer is registered, which is
        // why it runs in init.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup?,
        type: Int,
        viewPresenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val view = inflateView(parent, R.layout.item_material_list_component)
        return MaterialListItemComponentHolder(view, presenter)
    }

    override fun getItemId(position: Int): Long {
        // An item without an IdComponent, or with a null id, gets id 0, so several such items
        // share the same id.
        return (getItem(position).data[IdComponent::class.java] as? IdComponent)?.id?.toLong() ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // There is only one view type, so onCreateViewHolder ignores its type argument.
        return 0
    }
}
