/*
 * Binds one Discover to a card showing its image, name, like count and view count. A tap on the
 * card sends the item's id to the presenter. A tap on the like count sends the item with a
 * callback, so the presenter can push a changed item back through refreshState. Both listeners
 * read actualData at tap time, not when they are set up.
 */
package com.elberex.core.screens.profile.progress.discover.adapter

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.setTint
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.view.results_widget.Discover
import com.elberex.screens.android.screen.list.ScreenViewHolder

class DashboardDiscoverHolder(
        view: View,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ScreenViewHolder<Discover, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    private val image:ElberexImageView by lazy { itemView.findViewById<ElberexImageView>(R.id.image) }
    private val name: TextView by lazy { itemView.findViewById<TextView>(R.id.name) }
    private val likes:TextView by lazy { itemView.findViewById<TextView>(R.id.like_count) }
    private val views:TextView by lazy { itemView.findViewById<TextView>(R.id.watch_count) }

    /**
     * Resolved once per holder and shared by the like and view counters; the lookup may return
     * null.
     */
    private val colorList: ColorStateList? =
        ContextCompat.getColorStateList(itemView.context, R.color.selector_secondary_toggle)

    init {
        itemView.setOnClickListener { presenter.onWidgetClick("discover", actualData.id, null) }
        likes.setOnClickListener {
            // the presenter calls back with the updated item so the card can redraw itself
            presenter.onWidgetClick("discover", null, DiscoverPair(actualData){
                // Redraws the card from the Discover handed back to the callback.
                refreshState(it)
            })
        }
    }

    override fun refreshState(discover: Discover) {
        image.setImage(discover.image)
        name.text = discover.name

        likes.text = discover.likes.toString()
        // Selected only when liked is exactly 1, so 0 or any other value such as 2 leaves it
        // unselected.
        likes.isSelected = discover.liked == 1
        likes.setTint(colorList)

        views.text = discover.views.toString()
        views.isSelected = discover.viewed == 1
        views.setTint(colorList)
    }
}
