/*
 * Binds one profile category widget to a card with a title and a nested vertical list of key-value
 * rows, and lets the forms and groups categories collapse to their first minCount rows.
 * refreshState stores the incoming list and picks the full or shortened rows from isExpanded. The
 * expand button's listener flips isExpanded, reports this position and the new state through the
 * expand callback, then swaps the adapter rows and button label. The listener reads list, so it
 * needs an earlier refreshState call that stored a list for an expandable category.
 */
package com.elberex.profile.screens.info.holder

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.api.KeyValue
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.profile.screens.info.InfoPresenter
import com.elberex.profile.screens.info.adapter.FormsAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

internal class ProfileItemHolder(
    view: View,
    presenter: InfoPresenter,
    private val profileKeys: ProfileKeys,
    private val minCount: Int,
    expand: (position: Int, needToExpand: Boolean) -> Unit
) : ScreenViewHolder<Widget, InfoPresenter>(view, presenter) {
    private val adapter = FormsAdapter(presenter)
    /**
     * Not reset on rebind, so a recycled holder applies its last expanded state to the new data in
     * refreshState.
     */
    var isExpanded: Boolean = false
    /**
     * Set only when an expandable category has more than minCount rows; shorter or other
     * categories leave the earlier value in place.
     */
    private lateinit var list: WidgetList<KeyValue>

    private val formList by lazy {
        itemView.findViewById<RecyclerView>(R.id.form_list)
    }

    private val expandView by lazy {
        itemView.findViewById<TextView>(R.id.expand)
    }

    private val categoryTitle by lazy {
        itemView.findViewById<TextView>(R.id.category_title)
    }

    init {
        formList.layoutManager = LinearLayoutManager(view.context)
        formList.adapter = adapter
        formList.isNestedScrollingEnabled = false
        // If profile_divider cannot be loaded, apply does not run and the decoration keeps its own
        // default divider.
        formList.addItemDecoration(DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL).also {
            ContextCompat.getDrawable(view.context, R.drawable.profile_divider)?.apply {
                it.setDrawable(
                    this
                )
            }
        })
        expandView.setOnClickListener {
            // A list of minCount rows or fewer has nothing hidden, so the click changes nothing
            // and the callback is not called.
            if (list.size > minCount) {
                isExpanded = !isExpanded
                // The callback runs before the rows change, so it sees the new state while the old
                // rows are still shown.
                expand(adapterPosition, isExpanded)
                if (isExpanded) {
                    adapter.items = list
                    expandView.setText(R.string.common_roll_up_button)
                } else {
                    expandView.setText(R.string.common_expand_button)
                    // subList(0, minCount) stays in range because size is above minCount here;
                    // with minCount 3 and 5 rows, rows 0 to 2 stay visible.
                    adapter.items = list.subList(0, minCount)
                }
            }
        }
    }

    override fun refreshState(actualData: Widget) {
        categoryTitle.text = actualData.name
        // Data that is not a WidgetList updates only the title and leaves the rows and button as
        // they were.
        val newList = actualData.data as? WidgetList<KeyValue> ?: return
        when (actualData.name) {
            // Only these three category names can collapse; any other name always shows every row
            // with the button hidden.
            profileKeys.forms, profileKeys.groups, profileKeys.myGroups -> {
                if (newList.size > minCount) {
                    expandView.visibility = View.VISIBLE
                    list = newList
                    if (isExpanded) {
                        adapter.items = newList
                        expandView.setText(R.string.common_roll_up_button)
                    } else {
                        expandView.setText(R.string.common_expand_button)
                        adapter.items = newList.subList(0, minCount)
                    }
                } else {
                    expandView.visibility = View.GONE
                    adapter.items = newList
                }
            }
            else -> {
                expandView.visibility = View.GONE
                adapter.items = newList
            }
        }
    }
}
