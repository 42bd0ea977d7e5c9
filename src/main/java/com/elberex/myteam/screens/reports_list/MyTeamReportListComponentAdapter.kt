/*
 * Turns a list of component data into two row kinds: entries carrying an IsGroupComponent become
 * group headings, all others become clickable report items. getItemViewType sorts each position
 * into a type, and onCreateViewHolder turns that type back into the matching holder.
 */
package com.elberex.myteam.screens.reports_list

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class MyTeamReportListComponentAdapter(private val componentClickListener: OnComponentClickListener) :
    ComponentAdapter() {

    companion object {
        const val TypeGroup = 1
        const val TypeItem = 2
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // Any type other than TypeItem, TypeGroup included, yields a group holder, and only item
        // rows get the click listener; the presenter argument is not used.
        return if (type == TypeItem) {
            MyTeamReportItemViewHolder(parent, componentClickListener)
        } else {
            MyTeamReportGroupHolder(parent)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // An entry whose lookup for IsGroupComponent returns null, or an object of another type,
        // gets TypeItem (2).
        return if (getItem(position).data.get(IsGroupComponent::class.java) is IsGroupComponent) TypeGroup else TypeItem
    }
}
