/*
 * Backs the news feed list with its own mutable list of NewsDisplayItem and pairs every change to
 * that list with the matching change notification, so the positions the list shows stay in step.
 * Binding the last row asks the scroll listener for more items, and addData appends the next page
 * after the current items.
 */
package com.elberex.message_chat.screens.news_feed.adapter

import android.view.ViewGroup
import com.elberex.core.services.OnDownScrollListener
import com.elberex.message_chat.R
import com.elberex.message_chat.screens.news_feed.NewsFeedPresenter
import com.elberex.message_chat.screens.news_feed.adapter.holders.NewsFeedElementUltimateHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import javax.inject.Inject

class NewsFeedAdapter @Inject constructor(
    private val downScrollListener: OnDownScrollListener,
    presenter: NewsFeedPresenter
) : ListAdapter<NewsFeedPresenter, NewsDisplayItem, ScreenViewHolder<NewsDisplayItem, NewsFeedPresenter>>(presenter) {


    private var data = mutableListOf<NewsDisplayItem>()

    override fun getItem(position: Int) = data[position]

    override fun getItemCount() = data.size

    override fun onBindViewHolder(
        holder: ScreenViewHolder<NewsDisplayItem, NewsFeedPresenter>,
        position: Int
    ) {
        super.onBindViewHolder(holder, position)
        // Fires on every bind of the last position, including rebinds, so the listener may be
        // called more than once for the same end.
        if (position == itemCount - 1)
            downScrollListener.onScrollIsDown()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup?, type: Int, presenter: NewsFeedPresenter
    ) = NewsFeedElementUltimateHolder(inflateView(parent, R.layout.item_news_layout), presenter)

    fun addData(items: List<NewsDisplayItem>) {
        val sizeBeforeAdding = data.size
        data.addAll(items)
        // For example, 10 items plus 5 new ones report 5 inserted starting at position 10.
        notifyItemRangeInserted(sizeBeforeAdding, items.size)
    }

    fun setData(items: List<NewsDisplayItem>) {
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }

    fun removeItem(pos: Int) {
        // An out-of-range pos throws from removeAt before any notification is sent.
        data.removeAt(pos)
        notifyItemRemoved(pos)
    }

    // Clears the "new" flag on items up to and including position and returns their ids
    fun updateIsNewToPosition(position: Int): MutableList<Int> {
        val result = mutableListOf<Int>()
        // A negative position returns an empty list, and a position at or past the size throws.
        // For example, position 2 with items 0 and 2 new returns both ids and notifies rows 0 and
        // 2.
        if (position >= 0)
            for (i in 0..position) {
                if (data[i].isNew) {
                    result.add(data[i].id)
                    data[i].isNew = false
                    notifyItemChanged(i)
                }
            }

        return result
    }

    fun updateSingleItem(item: NewsDisplayItem, position: Int) {
        // A position of -1 or one past the end is ignored without notice.
        if (position != -1 && position < data.size) {
            data[position] = item
            notifyItemChanged(position)
        }
    }

    fun dropNewComments(position: Int) {
        if (position != -1 && position < data.size) {
            data[position].newComments = 0
            notifyItemChanged(position)
        }
    }

}
