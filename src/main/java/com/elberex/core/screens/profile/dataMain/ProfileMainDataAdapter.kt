/*
 * Adapts a list of Widget objects for the profile main screen and chooses between two holder types
 * by view type. Assigning items replaces the whole list and redraws every row. getItem,
 * getItemViewType and getItemCount all read that same list, so they stay consistent after each
 * assignment.
 */
package com.elberex.core.screens.profile.dataMain

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ProfileWidgetTypes
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.personal_data.PersonalDataHolder
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class ProfileMainDataAdapter(
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, Widget, ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>>(presenter) {

    /**
     * Changes take effect only when a new list is assigned, because the setter is what triggers
     * notifyDataSetChanged. There is no diffing, so every visible row is rebound.
     */
    var items: List<Widget> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
    ): ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>> {
        // Any type other than TYPE_PERSONAL_DATA falls through to ProfileActionHolder. That holder
        // then casts the widget's data to WidgetDataWrapper in refreshState.
        return if (type == ProfileWidgetTypes.TYPE_PERSONAL_DATA) {
            val view = inflateView(parent, R.layout.item_widget_personal_data_main)
            PersonalDataHolder(view, presenter)
        } else {
            val view = inflateView(parent, R.layout.item_profile_action)
            ProfileActionHolder(view, presenter)
        }
    }

    /**
     * Indexes items directly, so a position outside 0 until items.size throws.
     */
    override fun getItem(position: Int) = items[position]

    /**
     * The widget id doubles as the view type, which is why onCreateViewHolder compares the type
     * with TYPE_PERSONAL_DATA.
     */
    override fun getItemViewType(position: Int) = items[position].id

    override fun getItemCount() = items.size
}
