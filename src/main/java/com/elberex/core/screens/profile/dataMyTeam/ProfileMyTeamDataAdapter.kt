/*
 * Shows a list of profile widgets, creating a holder for each widget id and remembering which
 * profile data rows are expanded. Assigning items replaces the list, sets every expanded flag to
 * false and redraws the whole list. Profile data rows report an expansion change through a
 * callback that writes into the flag array. Binding restores the stored flag before the base class
 * binds the widget. Flags are kept by adapter position, so they match only the list most recently
 * assigned.
 */
package com.elberex.core.screens.profile.dataMyTeam

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.ProfileWidgetTypes
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.personal_data.PersonalDataHolder
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import java.util.ArrayList

class ProfileMyTeamDataAdapter(
    presenter: BaseProfileMainPresenter<*, *, *, *, *>,
    private val profileKeys: ProfileKeys,
    private val minCount: Int
) : ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, Widget, ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>>(
    presenter
) {

    /**
     * One flag per position in items. Only the items setter creates the array, so its size always
     * equals the size of the list last assigned.
     */
    private lateinit var expanded: Array<Boolean>

    var items: List<Widget> = ArrayList()
        set(value) {
            field = value
            // Each new list starts fully collapsed; for example, a list of three widgets gives
            // false, false, false.
            expanded = Array(value.size) { false }
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
    ): ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>> = when (type) {
        // The view type is the widget's id (see getItemViewType), so these types must match the ids
        // the widgets carry; any other id shows a profile data row.
        ProfileWidgetTypes.TYPE_LAST_ACTIVITY_PROFILE -> LastActivityHolder(
            inflateView(parent, R.layout.item_widget_last_activity),
            presenter
        )
        ProfileWidgetTypes.TYPE_PERSONAL_DATA -> PersonalDataHolder(
            inflateView(parent, R.layout.item_widget_button),
            presenter
        )
        else -> ProfileItemHolder(
            inflateView(parent, R.layout.item_profile_data),
            presenter,
            profileKeys,
            minCount
        ) { position, value -> expanded[position] = value }
    }

    override fun onBindViewHolder(
        holder: ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>,
        position: Int
    ) {
        (holder as? ProfileItemHolder)?.isExpanded = expanded[position]
        // The flag is applied before the base bind, so a reused holder does not keep the previous
        // row's expanded state. Other holder classes skip this step.
        super.onBindViewHolder(holder, position)
    }

    override fun getItem(position: Int): Widget = items[position]

    /**
     * The widget id is used directly as the view type, unlike ProfileProgressAdapter, which maps a
     * type string.
     */
    override fun getItemViewType(position: Int): Int = items[position].id

    override fun getItemCount(): Int = items.size
}
