/*
 * Creates the view holders for the material's user list in an expandable adapter. View type 3 gets
 * a user row wired to the shared click listener. Every other type gets a group header, and tapping
 * it toggles its group, collapsing it when expanded and expanding it otherwise.
 */
package com.elberex.myteam.screens.material_details

import android.view.ViewGroup
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.material_list.ExpandableMaterialGroupHolder
import com.elberex.core.screens.material_list.ExpandableMaterialsComponentAdapter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.myteam.R
import com.elberex.screens.types.base.presenter.Presenter

class MaterialDetailsUsersListAdapter(minimalVisibleCount: Int, private val clickListener: OnComponentClickListener)
	: ExpandableMaterialsComponentAdapter(minimalVisibleCount, clickListener) {

	override fun onCreateViewHolder(parent: ViewGroup,
	                                type: Int,
	                                presenter: Presenter<*, *, *, *>): ExpandableViewHolder<Presenter<*, *, *, *>> {
		return when (type) {
			3 -> {
				// Rows forward their clicks to the same listener that was passed to the base
				// adapter.
				MaterialListItemComponentHolder(inflateView(parent, R.layout.item_materials_user_list_item),
					clickListener)
			}
			else -> {
				val view = inflateView(parent, R.layout.item_statused_expandable_group)
				// The callback receives the group's current state and switches the group to the
				// opposite one.
				ExpandableMaterialGroupHolder(view){ groupId, isExpanded ->
					if (isExpanded){
						collapseGroup(groupId)
					} else {
						expandGroup(groupId)
					}
				}
			}
		}
	}

}
