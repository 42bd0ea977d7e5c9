/*
 * Keeps the rows of the ratings screen in its own list and binds them with two holder types.
 * Position 0 is drawn by AssessmentsHolder as the rating summary, and every other position by
 * ReviewHolder. setData replaces the whole list, while addData appends a page and reports only the
 * inserted range. Binding the last row calls the injected OnDownScrollListener, which is how the
 * next page is requested.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews.adapter

import android.view.ViewGroup
import com.elberex.core.services.OnDownScrollListener
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.api.response.FeedbackAndMeta
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsPresenter
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import javax.inject.Inject

class AssessmentsAndReviewsAdapter @Inject constructor(
    private val downScrollListener: OnDownScrollListener,
    presenter: AssessmentsAndReviewsPresenter
) : ListAdapter<AssessmentsAndReviewsPresenter, FeedbackAndMeta, ScreenViewHolder<FeedbackAndMeta, AssessmentsAndReviewsPresenter>>(
    presenter
) {

    /**
     * Backing store for getItem and getItemCount. The summary entry is expected at index 0.
     */
    private val data: MutableList<FeedbackAndMeta> = mutableListOf()

    fun addData(items: List<FeedbackAndMeta>) {
        // Example: with 10 rows held and 5 arriving, this gives notifyItemRangeInserted(10, 5), so
        // existing rows are not rebound.
        val startIndex = data.size
        data.addAll(items)
        notifyItemRangeInserted(startIndex, items.size)

    }

    fun setData(items: List<FeedbackAndMeta>) {
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: ScreenViewHolder<FeedbackAndMeta, AssessmentsAndReviewsPresenter>,
        position: Int
    ) {
        super.onBindViewHolder(holder, position)
        // Fires each time the final row is bound, including when the user scrolls back to it, so
        // the listener can be called more than once for the same page.
        if (position == itemCount - 1) {
            downScrollListener.onScrollIsDown()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup?,
        type: Int,
        presenter: AssessmentsAndReviewsPresenter
    ): ScreenViewHolder<FeedbackAndMeta, AssessmentsAndReviewsPresenter> = when (type) {
        TYPE_HEADER -> {
            val view = inflateView(parent, R.layout.item_assessments)
            AssessmentsHolder(view, presenter)
        }
        else -> {
            val view = inflateView(parent, R.layout.item_review)
            ReviewHolder(view, presenter)
        }
    }

    override fun getItem(position: Int): FeedbackAndMeta {
        return data[position]
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends only on position, not on the item, so whatever sits at index 0 is drawn
        // as the summary.
        return if (position == 0) TYPE_HEADER else TYPE_ITEM
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }
}
