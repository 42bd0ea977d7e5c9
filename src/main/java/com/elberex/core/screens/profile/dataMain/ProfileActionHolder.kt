/*
 * Binds one profile widget row. refreshState reads the widget's data as a WidgetDataWrapper, shows
 * or hides the favourites counter based on its count, and attaches click listeners that send a
 * fixed type string to the presenter's onWidgetClick. Each view is looked up from itemView on
 * first use and then reused on every later bind of the same holder.
 */
package com.elberex.core.screens.profile.dataMain

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.elberex.core.R
import com.elberex.core.quantityString
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetDataWrapper
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * Row with the favourites count and four fixed action entries; each click is forwarded to the
 * presenter.
 */
class ProfileActionHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    /**
     * Each lazy delegate runs findViewById once, on first access inside refreshState, and caches
     * the result for the holder's lifetime.
     */
    private val favoriteCount: TextView by lazy { itemView.findViewById<TextView>(R.id.favorite_count) }
    private val favoriteLayout: ConstraintLayout by lazy { itemView.findViewById<ConstraintLayout>(R.id.favorite_layout) }
    private val infoLayout: ConstraintLayout by lazy { itemView.findViewById<ConstraintLayout>(R.id.info_layout) }
    private val downloadsLayout: ConstraintLayout by lazy { itemView.findViewById<ConstraintLayout>(R.id.downloads_layout) }
    private val settingsLayout: ConstraintLayout by lazy { itemView.findViewById<ConstraintLayout>(R.id.settings_layout) }

    /**
     * The cast to WidgetDataWrapper throws ClassCastException for any other payload, so only
     * widgets carrying that wrapper may be bound here.
     */
    override fun refreshState(actualData: Widget) {
        (actualData.data as WidgetDataWrapper).apply {
            when {
                // A count of zero or less hides the label with GONE, so it takes no space. A count
                // of 3 is formatted through the plural resource, with 3 used as both the quantity
                // and the format argument.
                favoritesCount > 0 -> {
                    favoriteCount.visibility = View.VISIBLE
                    favoriteCount.text = quantityString(
                        stringRes = R.plurals.common_d_materials_text,
                        quantity = favoritesCount,
                        args = arrayOf(favoritesCount)
                    )
                }
                else -> favoriteCount.visibility = View.GONE
            }

            // Listeners are replaced on every bind, and each one sends only constants. Favourites
            // is the only entry that passes an arg; the other three pass null for both id and arg.
            favoriteLayout.setOnClickListener {
                presenter.onWidgetClick(
                    type = "favorites",
                    id = null,
                    arg = "favorites",
                )
            }

            infoLayout.setOnClickListener {
                presenter.onWidgetClick(
                    type = "info",
                    id = null,
                    arg = null,
                )
            }

            downloadsLayout.setOnClickListener {
                presenter.onWidgetClick(
                    type = "downloads",
                    id = null,
                    arg = null,
                )
            }

            settingsLayout.setOnClickListener {
                presenter.onWidgetClick(
                    type = "settings",
                    id = null,
                    arg = null,
                )
            }
        }
    }

}
