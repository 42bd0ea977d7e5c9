/*
 * Turns the badge counts per category from RewardsPresenter into list rows, adds an all-badges row
 * in front, and shows them through CategoriesAdapter and CategoryHolder. Each row is a Pair of an
 * optional category and a count. The holder shows the category's name, or the all-badges text when
 * there is none. A click passes the category back to the presenter, or null for the all-badges
 * row.
 */
package com.elberex.rating.screens.rewards

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.data.Category
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.dataset.Pair
import com.elberex.rating.R
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import javax.inject.Inject

class RewardsView @Inject constructor() : ElberexListView<RewardsPresenter, RewardsView.CategoriesAdapter>() {

    override fun createAdapter(): CategoriesAdapter = CategoriesAdapter(presenter)

    /** The "all badges" row first, then one row a category. */
    fun showCategories(categories: List<Pair<Category, Int>>) {
        val rows = mutableListOf<Pair<Category?, Int>>()
        // The all-badges row sums every count: categories with 2 and 3 badges give rows of 5, 2
        // and 3. No categories means no rows at all, so the empty state shows.
        if (categories.isNotEmpty()) rows.add(Pair(null, categories.sumOf { it.right }))
        categories.forEach { rows.add(Pair(it.left, it.right)) }
        adapter.setRows(rows)
        if (rows.isEmpty()) onEmpty() else onNotEmpty()
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    override fun getTitle(): String? = context.getString(R.string.achievements_badges_tab_title)

    class CategoriesAdapter(presenter: RewardsPresenter) :
        ListAdapter<RewardsPresenter, Pair<Category?, Int>, CategoryHolder>(presenter) {
        private val rows = mutableListOf<Pair<Category?, Int>>()

        fun setRows(list: List<Pair<Category?, Int>>) {
            rows.clear()
            rows.addAll(list)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = rows.size

        override fun getItem(position: Int): Pair<Category?, Int> = rows[position]

        // Every row, the all-badges row included, uses the same layout and holder.
        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: RewardsPresenter): CategoryHolder =
            CategoryHolder(inflateView(parent, R.layout.item_rating_badge_category), presenter)
    }

    class CategoryHolder(view: View, presenter: RewardsPresenter) :
        ScreenViewHolder<Pair<Category?, Int>, RewardsPresenter>(view, presenter) {
        private val title = view.findViewById<TextView>(R.id.title)
        private val count = view.findViewById<TextView>(R.id.points)

        init {
            view.setOnClickListener { actualData?.let { presenter.onCategoryClick(it.left) } }
        }

        override fun refreshState(row: Pair<Category?, Int>) {
            title.text = row.left?.name ?: itemView.context.getString(R.string.achievements_all_badges_text)
            count.text = row.right.toString()
        }
    }
}
