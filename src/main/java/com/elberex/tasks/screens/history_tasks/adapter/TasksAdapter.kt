/*
 * Flattens grouped task data into a single list of date headers, each followed by its tasks. It
 * builds either a header holder or a code-built task row for each entry, and also supplies the
 * sticky headers for StickHeaderItemDecoration. setItems produces the flat list. getItemViewType
 * marks an entry as a header when its data holds an IsGroupComponent, and both isHeader and
 * getHeaderPositionForItem depend on that view type. Binding the last position notifies the
 * down-scroll listener.
 */
package com.elberex.tasks.screens.history_tasks.adapter

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.dp
import com.elberex.core.services.OnDownScrollListener
import com.elberex.core.view.adapters.materials.MaterialGroupComponentHolder
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.viewdsl.answerView
import com.elberex.viewdsl.comment
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.indicator
import com.elberex.viewdsl.text
import com.elberex.viewdsl.time
import com.elberex.viewdsl.titleTextHigh

/**
 * Адаптер списка заданий.
 */
class TasksAdapter(
    private val clickListener: OnComponentClickListener,
    private val downScrollListener: OnDownScrollListener
) : ComponentAdapter(),
    StickHeaderItemDecoration.StickyHeaderInterface
{

    // View types returned by getItemViewType; isHeader treats only TYPE_DATE as a sticky header.
    companion object {
        const val TYPE_DATE = 0
        const val TYPE_ANSWER = 1
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?,
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        if (type == TYPE_DATE) {
            return MaterialGroupComponentHolder(
                inflateView(parent, R.layout.item_group_title),
                clickListener
            )
        }
        // The task row is assembled with the view DSL rather than inflated from XML, and every
        // padding is converted from dp through the parent's context.
        val holder = parent.frame {
            answerView {
                left {
                    paddingLeft(parent.dp(16f))
                    paddingTop(parent.dp(16f))

                    indicator()
                }
                middleStatusAndComment {
                    titleTextHigh()
                    comment()
                }
                middle {
                    paddingLeft(parent.dp(8f))
                    paddingTop(parent.dp(8f))
                    paddingRight(parent.dp(36f))

                    text(maxLines = 1) {
                        paddingTop(parent.dp(4f))
                        paddingBottom(parent.dp(13f))
                    }
                }
                right {
                    paddingTop(parent.dp(36f))
                    paddingRight(parent.dp(16f))
                    time()
                }
            }
        }
        return TaskHolder(holder, clickListener)
    }

    override fun getItemViewType(position: Int): Int {
        // If the entry has no IsGroupComponent under that key, the lookup yields no matching
        // instance, so the entry becomes a task row.
        return if (getItem(position).data[IsGroupComponent::class.java] is IsGroupComponent) {
            TYPE_DATE
        } else {
            TYPE_ANSWER
        }
    }

    override fun setItems(items: List<ComponentData>) {
        // Groups without a ListComponent are dropped along with everything in them. For example,
        // group A holding a1 and a2, plus group B with no list, gives [A, a1, a2].
        val tasksList = items.flatMap { group ->
            val tasks = (group.data[ListComponent::class.java] as? ListComponent)?.let { listComponent ->
                listOf(group).plus(listComponent.items)
            }
            tasks.orEmpty()
        }
        super.setItems(tasksList)
    }

    override fun onBindViewHolder(
        holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>,
        position: Int
    ) {
        super.onBindViewHolder(holder, position)
        // This fires on every bind of the final position, including rebinds, so the listener may
        // be called more than once for the same end of the list.
        if (position == itemCount - 1) {
            downScrollListener.onScrollIsDown()
        }
    }

    // Walks back from the item to the nearest header; -1 if there is none.
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        var headerPosition = -1
        var currentPosition = itemPosition
        // With headers at positions 0 and 3, item 5 checks positions 5, 4 and 3 and returns 3. The
        // cost grows with the distance back to the header.
        while (currentPosition >= 0) {
            if (isHeader(currentPosition)) {
                headerPosition = currentPosition
                break
            }
            currentPosition -= 1
        }
        return headerPosition
    }

    // Tapping a sticky header has no effect.
    override fun onClickHeader(childAdapterPosition: Int) {
    }

    override fun isHeader(itemPosition: Int): Boolean {
        return getItemViewType(itemPosition) == TYPE_DATE
    }


}
