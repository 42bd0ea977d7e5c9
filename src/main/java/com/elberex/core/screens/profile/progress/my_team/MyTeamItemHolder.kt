/*
 * Shows one team member row. Its views are looked up once, on first use, and refreshState fills in
 * the name and avatar. A click on the row reports that member's id to the presenter under "team".
 */
package com.elberex.core.screens.profile.progress.my_team

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.view.image.ErrorDesc
import com.elberex.core.view.results_widget.User
import com.elberex.screens.android.screen.list.ScreenViewHolder

class MyTeamItemHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ScreenViewHolder<User, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    /**
     * These are lazy, so each view is found in itemView at most once, the first time it is used.
     */
    private val imageView by lazy { itemView.findViewById<ElberexImageView>(R.id.user_image) }
    private val userName by lazy { itemView.findViewById<TextView>(R.id.user_name) }
    private val myTeamWidgetItem by lazy { itemView.findViewById<RelativeLayout>(R.id.my_team_widget_item) }

    init {
        myTeamWidgetItem.setOnClickListener {
            // actualData is read when the click happens, so the id sent is the one for the user
            // most recently bound to this holder.
            presenter.onWidgetClick("team", actualData.id, null)
        }
    }

    override fun refreshState(actualData: User) {

        // Name and avatar are bound only when the user's id is not -1.
        if (actualData.id != -1) {
            userName.text = actualData.name
            imageView.errorDesc = ErrorDesc(R.color.stub, R.drawable.ic_avatar_without_circle)
            imageView.setImage(Image(actualData.image))
        }
    }
}
