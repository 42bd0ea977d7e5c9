/*
 * Shows a titled section of KeyValue rows through a nested FormsAdapter. For the forms and groups
 * sections with more than minCount rows, it adds an expand/collapse toggle. refreshState stores
 * the list and picks full or truncated rows according to isExpanded. The toggle flips isExpanded,
 * reports the adapter position and new state to the expand callback, and swaps the nested
 * adapter's items.
 */
package com.elberex.core.screens.profile.dataMyTeam

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.R
import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.api.KeyValue
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.screens.android.screen.list.ScreenViewHolder

class ProfileItemHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>,
    private val profileKeys: ProfileKeys,
    private val minCount: Int,
    expand: (Int, Boolean) -> Unit,
) : ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    /**
     * This flag is not reset in refreshState, so a rebound holder keeps the expanded state it last
     * had.
     */
    var isExpanded = false
    private lateinit var list: WidgetList<KeyValue>

    private val adapter = FormsAdapter(presenter)
    private val formList: RecyclerView = itemView.findViewById(R.id.form_list)
    private val expandView: TextView = itemView.findViewById(R.id.expand)
    private val categoryTitle: TextView = itemView.findViewById(R.id.category_title)

    init {
        formList.layoutManager = LinearLayoutManager(view.context)
        formList.adapter = adapter
        // Nested scrolling is turned off so the inner list does not scroll on its own inside the
        // outer one.
        formList.isNestedScrollingEnabled = false
        val divider = DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(view.context, R.drawable.profile_divider)
            ?.let { divider.setDrawable(it) }
        formList.addItemDecoration(divider)

        expandView.setOnClickListener {
            // This repeats the size condition from refreshState. With minCount 3 and 5 rows, the
            // first click shows all 5 rows and the second goes back to the first 3.
            if (list.size > minCount) {
                isExpanded = !isExpanded
                expand(adapterPosition, isExpanded)
                if (isExpanded) {
                    adapter.items = list
                    expandView.setText(R.string.common_roll_up_button)
                } else {
                    expandView.setText(R.string.common_expand_button)
                    adapter.items = list.subList(0, minCount)
                }
            }
        }
    }

    /**
     * If data is not a WidgetList, only the title is updated and the rows and toggle keep their
     * previous state.
     */
    override fun refreshState(actualData: Widget) {
        categoryTitle.text = actualData.name
        (actualData.data as? WidgetList<KeyValue>)?.also { list ->
            if ((actualData.name == profileKeys.forms || actualData.name == profileKeys.groups) &&
                list.size > minCount
            ) {
                expandView.visibility = View.VISIBLE
                this.list = list
                if (isExpanded) {
                    adapter.items = list
                    expandView.setText(R.string.common_roll_up_button)
                } else {
                    expandView.setText(R.string.common_expand_button)
                    // subList(0, minCount) is safe here because this branch is reached only when
                    // list.size > minCount.
                    adapter.items = list.subList(0, minCount)
                }
            } else {
                // Other sections, and short forms or groups lists, always show every row with no
                // toggle.
                expandView.visibility = View.GONE
                adapter.items = list
            }
        }
    }
}
