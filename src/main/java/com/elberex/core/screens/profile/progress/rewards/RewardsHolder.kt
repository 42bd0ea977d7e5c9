/*
 * Shows a rewards widget group made of a horizontal list of reward categories, a badges list held
 * by the group's adapter, and a title with the widget name and a points total. setItems sends
 * categories to this holder's own adapter and badges to the group adapter. refreshState adds up
 * the scores of awarded badges to build the title. A tap on the widget reports the "badge" key to
 * the presenter.
 */
package com.elberex.core.screens.profile.progress.rewards

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.R
import com.elberex.core.quantityString
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.Reward
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.core.view.results_widget.Widget

class RewardsHolder(
        view: View,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : WidgetGroupHolder<RewardsAdapter<BaseProfileMainPresenter<*, *, *, *, *>>, RewardDataComponent>(view, presenter) {

    private val categoriesList: RecyclerView by lazy { itemView.findViewById<RecyclerView>(R.id.categories_list) }
    private val title: TextView by lazy { itemView.findViewById<TextView>(R.id.title) }

    /**
     * Built when the holder is constructed so that the init block below can attach it at once;
     * reading categoriesList there runs its lazy view lookup during construction.
     */
    private val categoriesAdapter: RewardCategoriesAdapter<BaseProfileMainPresenter<*, *, *, *, *>> = RewardCategoriesAdapter(presenter)

    init {
        categoriesList.adapter = categoriesAdapter
        // Horizontal and not reversed, so categories scroll left to right.
        categoriesList.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun onWidgetClick() {
        presenter.onWidgetClick("badge", null, null)
    }

    override fun refreshState(actualData: Widget) {
        super.refreshState(actualData)

        // Only awarded badges count towards the points shown in the title
        val achievedBadges = (actualData.data as RewardDataComponent).badgesData.filter {
            ((it.data[ItemComponent::class.java] as? ItemComponent)?.value as Reward).isAwarded
        }

        // Only the filtered badges are summed; for example, awarded badges scoring 10 and 5 plus
        // an unawarded one scoring 20 give 15.
        val points = achievedBadges.sumOf {
            ((it.data[ItemComponent::class.java] as? ItemComponent)
                ?.value as Reward).scores
        }

        // points is passed twice: first to pick the plural form, then as the number in the text.
        val numPoints = itemView.context.quantityString(
                R.plurals.common_point_number_text,
                points,
                points
        )

        // The title is the widget name, a comma, then the pluralised points text.
        title.text = "${actualData.name}, $numPoints"
    }

    override fun setItems(items: RewardDataComponent) {
        categoriesAdapter.showCategories(items.categoriesData)
        adapter.showBadges(items.badgesData)
    }

    override fun createAdapter(): RewardsAdapter<BaseProfileMainPresenter<*, *, *, *, *>> {
        return RewardsAdapter(presenter)
    }
}
