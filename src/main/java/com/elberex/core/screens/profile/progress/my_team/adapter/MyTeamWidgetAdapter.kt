/*
 * Lists team members. The data array is replaced as a whole, each replacement redraws the list,
 * and every position gets an item_myteam_user row bound by MyTeamItemHolder.
 */
package com.elberex.core.screens.profile.progress.my_team.adapter

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.my_team.MyTeamItemHolder
import com.elberex.core.view.results_widget.User
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class MyTeamWidgetAdapter(
        presenter: BaseProfileMainPresenter<*, *, *, *, *>,
        val isTablet: Boolean
) : ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, User, ScreenViewHolder<User, BaseProfileMainPresenter<*, *, *, *, *>>>(presenter) {
    /**
     * Starts empty, so the list shows no rows until a holder assigns users.
     */
    var data: Array<User> = emptyArray()
        set(value) {
            field = value
            // Redraws every row, because the whole array was swapped.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = data.size
    override fun getItem(position: Int): User = data[position]
    override fun onCreateViewHolder(parent: ViewGroup?,
                                    type: Int,
                                    presenter: BaseProfileMainPresenter<*, *, *, *, *>): ScreenViewHolder<User, BaseProfileMainPresenter<*, *, *, *, *>> {

        // type is ignored here: every row uses the same layout and holder.
        val view = inflateView(parent, R.layout.item_myteam_user)

        return MyTeamItemHolder(view, presenter)
    }
}
