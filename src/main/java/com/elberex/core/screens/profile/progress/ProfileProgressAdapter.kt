package com.elberex.core.screens.profile.progress

import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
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
            // There is no per-item diff; the whole list is redrawn on each assignment.
            notifyDataSetChanged()
        }

    /**
     * Each view type comes from getItemViewType; both mappings must change together when a widget
     * type is added.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: BaseProfileMainPresenter<*, *, *, *, *>): ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>> {
        return when (type) {
            99 -> {
                SyncHolder(inflateView(parent, R.layout.item_widget_sync), presenter)
            }
            2 -> {
                // Several widget kinds share the item_widget_group layout and differ only in their
                // holder.
                MyTeamHolder(inflateView(parent, R.layout.item_widget_group), presenter, isTablet)
            }
            1 -> {
                ContinueHolder(inflateView(parent, R.layout.item_widget_button), presenter)
            }
            0 -> {
                RatingHolder(inflateView(parent, R.layout.item_widget_rating), presenter)
            }
            4 -> {
                TestsHolder(inflateView(parent, R.layout.item_widget_group), presenter)
            }
            8 -> {
                DiscoversHolder(inflateView(parent, R.layout.item_widget_group), presenter)
            }
            6 -> {
                MonthFocusHolder(inflateView(parent, R.layout.item_widget_group), presenter)
            }
            10 -> {
                OfflineHolder(inflateView(parent, R.layout.item_dashboard_offline), presenter)
            }
            7 -> {
                MyResultsHolder(inflateView(parent, R.layout.item_widget_group), presenter)
            }
            11 -> {
                PersonalDataHolder(inflateView(parent, R.layout.item_widget_button), presenter)
            }
            13 -> {
                RewardsHolder(inflateView(parent, R.layout.item_widget_reward_group), presenter)
            }
            12 -> {
                KpiWidgetHolder(inflateView(parent, R.layout.item_widget_kpi), presenter)
            }
            15 -> {
                LearningProgramHolder(inflateView(parent, R.layout.item_widget_group), presenter)
            }
            16 -> {
                FavoritesHolder(inflateView(parent, R.layout.item_widget_group), presenter)
            }
            14 -> {
                LastActivityHolder(
                    inflateView(parent, R.layout.item_widget_last_activity),
                    presenter
                )
            }
            17 -> {
                DeadlineContentGroupHolder(
                    inflateView(parent, R.layout.item_widget_group),
                    presenter
                )
            }
            else -> {
                // Unknown types get an empty, blank view that binds nothing, so a widget type the
                // app does not know is hidden instead of crashing the list.
                object :
                    ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(View(parent.context), presenter) {
                    override fun refreshState(actualData: Widget) = Unit
                }
            }
        }
    }

    /**
     * This maps the widget's type string to a view type number. Unknown strings give -1, which
     * falls to the empty holder. Here the numbers are chosen from the type, not from Widget.id as
     * in ProfileMyTeamDataAdapter.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position].type) {
            "offline" -> 10
            "sync" -> 99
            "team" -> 2
            "continue_learning" -> 1
            "rating" -> 0
            "test" -> 4
            "discover" -> 8
            "month_focus" -> 6
            "results" -> 7
            "personal_data" -> 11
            "badge" -> 13
            "kpi" -> 12
            "learning_program" -> 15
            "favorites" -> 16
            "last_activity" -> 14
            "entities_with_passing_date" -> 17
            else -> -1
        }
    }

    override fun getItem(position: Int): Widget = items[position]

    override fun getItemCount(): Int = items.size
}
