/*
 * Flattens a header bean and a map of groups into one list of rows: the header, then each Category
 * followed by its visible MaterialsDto rows. setData rebuilds that list and keeps the full map in
 * groups. expand, collapse and GroupHolder read groups later to know every row of a group. expand
 * and collapse edit the list in place around a group's position and notify only the changed range.
 * They expect that position to be the group row, and the group's collapsed or expanded state to
 * match the list. The class of each row picks its view type.
 */
package com.elberex.rating.screens.detalization

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.gone
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.header_expandable.Category
import com.elberex.core.view.adapters.header_expandable.Status
import com.elberex.core.visible
import com.elberex.rating.R
import com.elberex.rating.data.beans.HeaderBean
import com.elberex.rating.screens.detalization.holders.ItemHolder
import com.elberex.rating.screens.detalization.holders.ProfileHeaderHolder
import com.elberex.rating.services.dtos.MaterialsDto
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * The rating card: the user's header first, then each group of materials (type 1) with its rows.
 * A collapsed group shows its first minSectionCount rows, an expanded one all of them.
 */
class DetalizationAdapter(
    presenter: DetalizationPresenter,
    private val scrollListener: HorizontalScrollListener.ScrollEventListener,
    private val minSectionCount: Int,
    private val timeHandler: TimeHandler
) : ListAdapter<DetalizationPresenter, Any, ScreenViewHolder<Any, DetalizationPresenter>>(presenter) {

    /**
     * Flat rows in display order: one HeaderBean, then Category objects and MaterialsDto rows
     * mixed.
     */
    private val items = mutableListOf<Any>()
    /**
     * Every row of each group, including those a collapsed group hides; this is the only source
     * for the rows expand adds back.
     */
    private var groups: Map<Category, List<MaterialsDto>> = mapOf()

    fun setData(headerBean: HeaderBean, map: Map<Category, List<MaterialsDto>>) {
        groups = map
        items.clear()
        items.add(headerBean)
        map.forEach { (category, materials) ->
            items.add(category)
            items.addAll(visibleRows(category, materials))
        }
        notifyDataSetChanged()
    }

    /**
     * With minSectionCount 3, a collapsed group of 5 shows rows 1 to 3; take returns all rows when
     * there are fewer.
     */
    private fun visibleRows(category: Category, materials: List<MaterialsDto>) =
        if (category.isExpanded) materials else materials.take(minSectionCount)

    /** Shows the rows of the group at position that its collapsed state hides. */
    fun expand(category: Category, position: Int) {
        val materials = groups[category] ?: return
        val hidden = materials.drop(minSectionCount)
        // Hidden rows go right after the visible ones: a group at position 4 with minSectionCount
        // 3 and 5 materials gets them inserted at index 8. A group no larger than minSectionCount
        // adds nothing.
        items.addAll(position + 1 + minSectionCount.coerceAtMost(materials.size), hidden)
        // Rebinds the group row so its button text follows the category's expanded state.
        notifyItemChanged(position)
        notifyItemRangeInserted(position + 1 + minSectionCount, hidden.size)
    }

    /** Hides the rows of the group at position past its first minSectionCount. */
    fun collapse(category: Category, position: Int) {
        val materials = groups[category] ?: return
        val hidden = materials.size - minSectionCount
        // Nothing to remove when the group fits within minSectionCount.
        if (hidden <= 0) return
        val from = position + 1 + minSectionCount
        // Removing at the same index each time shifts the next hidden row into it: with position
        // 4, minSectionCount 3 and 5 materials, it removes index 8 twice.
        repeat(hidden) { items.removeAt(from) }
        notifyItemChanged(position)
        notifyItemRangeRemoved(from, hidden)
    }

    override fun getItemCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    /**
     * The header is type 0, a Category type 1, and anything else a material row of type 2.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is HeaderBean -> TYPE_HEADER
        is Category -> TYPE_GROUP
        else -> TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: DetalizationPresenter): ScreenViewHolder<Any, DetalizationPresenter> =
        when (type) {
            TYPE_HEADER -> ProfileHeaderHolder(inflateView(parent, R.layout.item_rating_profile_header), presenter, scrollListener)
            TYPE_GROUP -> GroupHolder(inflateView(parent, R.layout.item_rating_group), presenter)
            else -> ItemHolder(inflateView(parent, R.layout.item_rating_material), presenter, timeHandler)
        }

    /** A group's title and, when it has rows to hide, the expand or roll-up button. */
    private inner class GroupHolder(view: View, presenter: DetalizationPresenter) :
        ScreenViewHolder<Any, DetalizationPresenter>(view, presenter) {
        private val title = view.findViewById<TextView>(R.id.title)
        private val expand = view.findViewById<TextView>(R.id.expand)

        init {
            // Reads the bound row at click time; bindingAdapterPosition is the row's current
            // position, which expand and collapse then take as the group's position.
            expand.setOnClickListener {
                (actualData as? Category)?.let { presenter.onExpandClick(it, bindingAdapterPosition) }
            }
        }

        override fun refreshState(actualData: Any) {
            val category = actualData as Category
            title.setText(
                when (category.status) {
                    Status.SUCCESS -> R.string.achievements_group_success
                    Status.FAIL -> R.string.achievements_group_fail
                    else -> R.string.achievements_group_not_started
                }
            )
            // The button shows only when the group has rows to hide, judged from the full list in
            // groups, not from the visible rows.
            if ((groups[category]?.size ?: 0) > minSectionCount) {
                expand.visible()
                expand.setText(if (category.isExpanded) com.elberex.core.R.string.common_roll_up_button else com.elberex.core.R.string.common_expand_button)
            } else {
                expand.gone()
            }
        }
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_GROUP = 1
        const val TYPE_ITEM = 2
    }
}
