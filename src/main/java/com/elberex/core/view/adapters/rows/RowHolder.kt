/*
 * Binds one category row: a title, a new-items badge and a horizontal, start-snapping list of
 * items fed to RowContentAdapter. Each refreshState updates only the parts whose components are
 * present, then registers the holder as a one-shot pre-draw listener. On the next draw, the holder
 * checks whether every item is completely visible. If not, it shows the "more" button and the
 * badge. If so, it hides the button and zeroes the badge. Tapping "more" passes the row's parent
 * id and title to the presenter.
 */
package com.elberex.core.view.adapters.rows

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.views.CounterBadge
import com.elberex.core.R
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.StartSnapHelper
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class RowHolder<P>(
    itemView: View,
    presenter: P,
    scrollListener: HorizontalScrollListener.ScrollEventListener,
    isTablet: Boolean
) : ScreenViewHolder<ComponentData, P>(itemView, presenter),
    ViewTreeObserver.OnPreDrawListener where
/**
 * The presenter also serves as the chip and row-click target, because the same instance goes to
 * the inner adapter and receives the "more" taps.
 */
P : Presenter<*, *, *, *>,
P : ChipListener,
P : RowClickListener {

    private val rowTitle by lazy { itemView.findViewById<TextView>(R.id.row_title) }
    private val list by lazy { itemView.findViewById<RecyclerView>(R.id.trainings_list) }
    private val more by lazy { itemView.findViewById<TextView>(R.id.more) }
    private val isNew by lazy { itemView.findViewById<CounterBadge>(R.id.row_is_new) }
    private val contentAdapter = RowContentAdapter(
        presenter, isTablet
    )
    // This is kept as a field because showOrHideMoreView asks it for the completely visible
    // positions.
    private val layoutManager = LinearLayoutManager(
        itemView.context,
        RecyclerView.HORIZONTAL,
        false
    )

    init {
        list.layoutManager = layoutManager
        list.adapter = contentAdapter
        list.addOnScrollListener(HorizontalScrollListener(scrollListener))
        val snapHelper = StartSnapHelper()
        snapHelper.attachToRecyclerView(list)

        more.setOnClickListener {
            // If either component is missing, the tap does nothing.
            val id = actualData.data.get<ParentIdComponent>()?.id ?: return@setOnClickListener
            val title = actualData.data.get<CategoryTitleComponent>()?.title ?: return@setOnClickListener

            this.presenter.onMoreClick(id, title)
        }
    }

    override fun refreshState(categoryData: ComponentData) {
        // Absent components leave the previous bound values on screen.
        categoryData.data.get<ListComponent>()?.items?.let {
            contentAdapter.set(it)
        }

        categoryData.data.get<IsNewCountComponent>()?.let {
            setNewCount(it.count)
        }

        categoryData.data.get<CategoryTitleComponent>()?.title?.let {
            rowTitle.text = it
        }

        // The "more" visibility is resolved once the list has been laid out
        list.viewTreeObserver.addOnPreDrawListener(this)
    }

    // The holder removes itself here, so the check runs once per refresh instead of on every
    // frame. Returning true lets the frame draw.
    override fun onPreDraw(): Boolean {
        showOrHideMoreView()
        list.viewTreeObserver.removeOnPreDrawListener(this)

        return true
    }

    private fun setNewCount(count: Int) {
        isNew.setCount(count)
    }

    private fun showOrHideMoreView() {
        // This reads the holder's actualData, not the refreshState argument, and does nothing if
        // the data has no list.
        val data = actualData.data.get<ListComponent>() ?: return
        with(layoutManager) {
            // The item count is compared with the span of completely visible positions. With 5
            // items and positions 0 to 2 visible, 2 is less than 4, so "more" shows. With
            // positions 0 to 4 visible, 4 is not less than 4, so it hides.
            val isNotAllVisible =
                findLastCompletelyVisibleItemPosition() - findFirstCompletelyVisibleItemPosition() <
                        data.items.size - 1
            if (isNotAllVisible) {
                more.visibility = View.VISIBLE
                val count =
                    actualData.data.get<IsNewCountComponent>()?.count ?: 0
                setNewCount(count)
            } else {
                more.visibility = View.GONE
                // This overrides any count that refreshState set, so the badge shows nothing while
                // every item fits.
                setNewCount(0)
            }
        }
    }
}
