/*
 * Shows RatingItem rows in a list, where each item's type picks either a user row or a loading
 * row. setItems replaces the whole list. RatingPresenter gets clicks on user rows and a call each
 * time the loading row is bound, which is how the next page is asked for.
 */
package com.elberex.rating.screens.main

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.view.image.ElberexImageView
import com.elberex.rating.R
import com.elberex.rating.screens.main.holders.RatingItem
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * Leaderboard rows: place, avatar, name and points; a loading row at the end asks for the next
 * page when it is bound.
 */
class RatingAdapter(presenter: RatingPresenter) :
    ListAdapter<RatingPresenter, RatingItem, ScreenViewHolder<RatingItem, RatingPresenter>>(presenter) {

    private val items = mutableListOf<RatingItem>()

    fun setItems(list: List<RatingItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItem(position: Int): RatingItem = items[position]

    /**
     * The item's own type is the view type: RatingItem.typeLoading selects the loading row, and
     * any other value selects the user row.
     */
    override fun getItemViewType(position: Int): Int = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: RatingPresenter): ScreenViewHolder<RatingItem, RatingPresenter> =
        if (type == RatingItem.typeLoading) LoadingHolder(inflateView(parent, R.layout.item_rating_loading), presenter)
        else RatingHolder(inflateView(parent, R.layout.item_rating_user), presenter)

    private class RatingHolder(view: View, presenter: RatingPresenter) :
        ScreenViewHolder<RatingItem, RatingPresenter>(view, presenter) {
        private val place = view.findViewById<TextView>(R.id.user_place)
        private val avatar = view.findViewById<ElberexImageView>(R.id.user_avatar)
        private val name = view.findViewById<TextView>(R.id.user_name)
        private val points = view.findViewById<TextView>(R.id.user_points)

        init {
            // actualData is the item bound at click time, so a click before any bind does nothing.
            view.setOnClickListener { actualData?.let { presenter.onRatingClick(it.rating) } }
        }

        override fun refreshState(item: RatingItem) {
            val rating = item.rating
            place.text = rating.order.toString()
            avatar.setImage(rating.image)
            name.text = rating.name
            // The number of points picks the plural form and is also the format argument.
            points.text = itemView.context.resources.getQuantityString(R.plurals.achievements_scores, rating.points, rating.points)
            // Selected marks the row last opened, activated marks the signed-in user's own row;
            // both are view states that a layout can style.
            itemView.isSelected = item.isSelected
            itemView.isActivated = rating.isCurrentUser
        }
    }

    private class LoadingHolder(view: View, presenter: RatingPresenter) :
        ScreenViewHolder<RatingItem, RatingPresenter>(view, presenter) {
        override fun refreshState(item: RatingItem) {
            // Binding, not just appearing on screen, asks for the next page; the presenter ignores
            // the call while a load runs.
            presenter.onLoadingShown()
        }
    }
}
