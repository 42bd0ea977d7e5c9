/*
 * Turns profile progress widgets into list rows. getItemViewType maps each widget's type string to
 * a widget type constant, and onCreateViewHolder builds the matching holder with its layout, so
 * the two methods must change together. A type with no matching case gets an empty plain View
 * whose bind does nothing, so an unsupported widget takes a row but shows nothing. Assigning items
 * stores the given list itself, not a copy, and redraws everything. Later edits to that same list
 * reach the screen only after another assignment or notify call.
 */
package com.elberex.core.screens.profile.progress

import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ProfileWidgetTypes
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.kpi.widget.KpiWidgetHolder
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.dataMyTeam.LastActivityHolder
import com.elberex.core.screens.profile.progress.deadline_content.DeadlineContentGroupHolder
import com.elberex.core.screens.profile.progress.discover.DiscoversHolder
import com.elberex.core.screens.profile.progress.favorites.FavoritesHolder
import com.elberex.core.screens.profile.progress.learning_program.LearningProgramHolder
import com.elberex.core.screens.profile.progress.month_focus.MonthFocusHolder
import com.elberex.core.screens.profile.progress.my_team.MyTeamHolder
import com.elberex.core.screens.profile.progress.rewards.RewardsHolder
import com.elberex.core.screens.profile.progress.tests.TestsHolder
import com.elberex.core.view.personal_data.PersonalDataHolder
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.holders.MyResultsHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import java.util.ArrayList

/**
 * isTablet is passed only to MyTeamHolder. No other holder receives it.
 */
class ProfileProgressAdapter(
    presenter: BaseProfileMainPresenter<*, *, *, *, *>,
    @IsTablet
    val isTablet: Boolean
) : ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, Widget, ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>>(
    presenter
) {
    var items: MutableList<Widget> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: BaseProfileMainPresenter<*, *, *, *, *>): ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>> {
        return when (type) {
            ProfileWidgetTypes.TYPE_SYNC -> {
                SyncHolder(inflateView(parent, R.layout.item_widget_sync), presenter)
            }
            ProfileWidgetTypes.TYPE_MY_TEAM -> {
                // The team holder is the only holder here that takes the tablet flag.
                MyTeamHolder(inflateView(parent, R.layout.item_widget_group), presenter, isTablet)
            }
            ProfileWidgetTypes.TYPE_CONTINUE -> {
                // The continue and personal data holders share the button layout. Several other
                // holders share the group layout, but each has its own type constant, so each gets
                // its own view type.
                ContinueHolder(inflateView(parent, R.layout.item_widget_button), presenter)
            }
            ProfileWidgetTypes.TYPE_RATING -> {
                RatingHolder(inflateView(parent, R.layout.item_widget_rating), presenter)
            }
            ProfileWidgetTypes.TYPE_TESTS -> {
                TestsHolder(inflateView(parent, R.layout.item_widget_group), presenter)
            }
            ProfileWidgetTypes.TYPE_DISCOVER -> {
                DiscoversHolder(inflateView(parent, R.layout.item_widget_group), presenter)
            }
            ProfileWidgetTypes.TYPE_MONTH_FOCUS -> {
                MonthFocusHolder(inflateView(parent, R.layout.item_widget_group), presenter)
            }
            ProfileWidgetTypes.TYPE_OFFLINE -> {
                OfflineHolder(inflateView(parent, R.layout.item_dashboard_offline), presenter)
            }
            ProfileWidgetTypes.TYPE_RESULTS -> {
                MyResultsHolder(inflateView(parent, R.layout.item_widget_group), presenter)
            }
            ProfileWidgetTypes.TYPE_PERSONAL_DATA -> {
                PersonalDataHolder(inflateView(parent, R.layout.item_widget_button), presenter)
            }
            ProfileWidgetTypes.TYPE_REWARDS -> {
                RewardsHolder(inflateView(parent, R.layout.item_widget_reward_group), presenter)
            }
            ProfileWidgetTypes.TYPE_KPI -> {
                KpiWidgetHolder(inflateView(parent, R.layout.item_widget_kpi), presenter)
            }
            ProfileWidgetTypes.TYPE_LEARNING_PROGRAM -> {
                LearningProgramHolder(inflateView(parent, R.layout.item_widget_group), presenter)
            }
            ProfileWidgetTypes.TYPE_FAVORITES -> {
                FavoritesHolder(inflateView(parent, R.layout.item_widget_group), presenter)
            }
            ProfileWidgetTypes.TYPE_LAST_ACTIVITY_PROFILE -> {
                LastActivityHolder(
                    inflateView(parent, R.layout.item_widget_last_activity),
                    presenter
                )
            }
            ProfileWidgetTypes.TYPE_DEADLINE_CONTENT -> {
                DeadlineContentGroupHolder(
                    inflateView(parent, R.layout.item_widget_group),
                    presenter
                )
            }
            else -> {
                // Fallback for any type with no case above. It is a bare View with no layout or
                // data binding.
                object :
                    ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(View(parent.context), presenter) {
                    override fun refreshState(actualData: Widget) = Unit
                }
            }
        }
    }

    /**
     * Matching is exact and case-sensitive. For example, "badge" gives TYPE_REWARDS and then a
     * RewardsHolder, while "Badge" or any unlisted string gives -1.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position].type) {
            "offline" -> ProfileWidgetTypes.TYPE_OFFLINE
            "sync" -> ProfileWidgetTypes.TYPE_SYNC
            "team" -> ProfileWidgetTypes.TYPE_MY_TEAM
            "continue_learning" -> ProfileWidgetTypes.TYPE_CONTINUE
            "rating" -> ProfileWidgetTypes.TYPE_RATING
            "test" -> ProfileWidgetTypes.TYPE_TESTS
            "discover" -> ProfileWidgetTypes.TYPE_DISCOVER
            "month_focus" -> ProfileWidgetTypes.TYPE_MONTH_FOCUS
            "results" -> ProfileWidgetTypes.TYPE_RESULTS
            "personal_data" -> ProfileWidgetTypes.TYPE_PERSONAL_DATA
            "badge" -> ProfileWidgetTypes.TYPE_REWARDS
            "kpi" -> ProfileWidgetTypes.TYPE_KPI
            "learning_program" -> ProfileWidgetTypes.TYPE_LEARNING_PROGRAM
            "favorites" -> ProfileWidgetTypes.TYPE_FAVORITES
            "last_activity" -> ProfileWidgetTypes.TYPE_LAST_ACTIVITY_PROFILE
            "entities_with_passing_date" -> ProfileWidgetTypes.TYPE_DEADLINE_CONTENT
            else -> -1
        }
    }

    /**
     * Items are read by position with no bounds check, so positions must come from the current
     * list.
     */
    override fun getItem(position: Int): Widget = items[position]

    override fun getItemCount(): Int = items.size
}
