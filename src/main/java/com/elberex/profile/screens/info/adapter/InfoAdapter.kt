/*
 * Lists profile Widgets, each shown by a ProfileItemHolder that gets profileKeys and minCount.
 * Holders report expand and collapse through a callback into a per-position flag array, which is
 * reset whenever the items change.
 */
package com.elberex.profile.screens.info.adapter

import android.view.ViewGroup
import com.elberex.core.data.ProfileKeys
import com.elberex.core.view.results_widget.Widget
import com.elberex.profile.screens.info.InfoPresenter
import com.elberex.profile.screens.info.holder.ProfileItemHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class InfoAdapter(
    presenter: InfoPresenter,
    private val profileKeys: ProfileKeys,
    private val minCount: Int,
) :
    ListAdapter<InfoPresenter, Widget, ScreenViewHolder<Widget, InfoPresenter>>(presenter) {

    /**
     * For 3 widgets, expanded becomes [false, false, false], so flags from the old list never
     * carry over to new positions.
     */
    var items: List<Widget> = mutableListOf()
        set(value) {
            field = value
            expanded = Array(value.size) { false }
            notifyDataSetChanged()
        }

    /**
     * The empty default does not run the setter, so this array exists only after the first
     * assignment to items.
     */
    private lateinit var expanded: Array<Boolean>

    override fun getItem(position: Int) = items[position]

    /**
     * The widget's id is used as the view type, so widgets with different ids are recycled in
     * separate pools even though all use the same holder class.
     */
    override fun getItemViewType(position: Int) = items[position].id

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: InfoPresenter): ScreenViewHolder<Widget, InfoPresenter> {
        // The holder reports its position and new state, which is stored at that index; the
        // position must be within the current items.
        return ProfileItemHolder(inflateView(parent, com.elberex.core.R.layout.item_profile_data), presenter, profileKeys, minCount) { position, isExpanded ->
            expanded[position] = isExpanded
        }
    }
}
