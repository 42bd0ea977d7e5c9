/*
 * Binds the team group of the profile progress widgets. It creates a MyTeamWidgetAdapter with the
 * isTablet flag and gives it the users array of each MyTeamData. A click on the whole group goes
 * to the presenter under the key "team".
 */
package com.elberex.core.screens.profile.progress.my_team

import android.view.View
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.screens.profile.progress.my_team.adapter.MyTeamWidgetAdapter
import com.elberex.core.view.results_widget.MyTeamData

class MyTeamHolder(
        view: View,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>,
        val isTablet : Boolean
) : WidgetGroupHolder<MyTeamWidgetAdapter, MyTeamData>(view, presenter) {

    /**
     * A null id opens the team widget as a whole rather than a single member.
     */
    override fun onWidgetClick() {
        presenter.onWidgetClick("team", null, null)
    }

    override fun setItems(items: MyTeamData) {
        // Assigning data makes the adapter redraw all of its rows.
        adapter.data = items.users
    }

    override fun createAdapter(): MyTeamWidgetAdapter {
        return MyTeamWidgetAdapter(presenter, isTablet )
    }
}
