/*
 * Fills one profile rating row from a Widget whose data is RatingData: the name, the avatar image,
 * a formatted place string, the raw point count and a plural label for it. Views are looked up
 * once at construction and rewritten on each refreshState call, so a recycled holder shows only
 * the latest widget.
 */
package com.elberex.core.screens.profile.progress

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.quantityString
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.string
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.view.results_widget.RatingData
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ScreenViewHolder

class RatingHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(
        view,
        presenter
    ) {
    private val pointsText: TextView = itemView.findViewById(R.id.user_points_text)
    private val avatar: ElberexImageView = itemView.findViewById(R.id.user_avatar)
    private val place: TextView = itemView.findViewById(R.id.user_place)
    private val name: TextView = itemView.findViewById(R.id.user_name)
    private val points: TextView = itemView.findViewById(R.id.user_points)

    override fun refreshState(actualData: Widget) {
        // The cast throws ClassCastException if this holder is bound to a widget carrying any
        // other data type.
        val data = actualData.data as RatingData
        name.text = data.name
        avatar.setImage(Image(data.avatar))
        place.text = string(R.string.dashboard_rating_place_text, data.place)
        points.text = data.points.toString()
        // The points are both the plural quantity and the format argument, so 1 point and 5 points
        // can pick different word forms.
        pointsText.text = quantityString(R.plurals.common_point_without_number_text, data.points, data.points)
    }

}
