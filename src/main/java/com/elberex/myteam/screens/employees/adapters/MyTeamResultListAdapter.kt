/*
 * Adapter for the list of result widgets. Every position gets a MyTeamResultItemHolder wired to
 * the listener passed in at construction. The companion holds the action strings those holders
 * send when their filter button is pressed.
 */
package com.elberex.myteam.screens.employees.adapters

import android.view.ViewGroup

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class MyTeamResultListAdapter(private val listener: OnComponentClickListener) : ComponentAdapter() {

    companion object {
        /**
         * These strings are passed as the second argument of onComponentClick, so the listener can
         * tell filter presses apart from plain row clicks.
         */
        const val ACTION_USER_ACTIVITY_FILTER_CLICK = "user_activity_filter_click"
        const val ACTION_AVERAGE_PASSING_FILTER_CLICK = "average_passing_filter_click"
        const val ACTION_AVERAGE_SCORE_FILTER_CLICK = "average_score_filter_click"
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // The type and presenter arguments are ignored because every row is the same kind of
        // holder.
        return MyTeamResultItemHolder(parent, listener)
    }
}
