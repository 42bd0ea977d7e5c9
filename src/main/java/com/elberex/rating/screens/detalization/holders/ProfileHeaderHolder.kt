/*
 * Binds the header of the detalization list from a HeaderBean: avatar, name, place, points, a
 * horizontal badge list with its categories, and a KPI list. The constructor wires the adapters,
 * layout managers, snapping and scroll listener once, and refreshState then pushes new data into
 * them on every bind. The holder is also the click listener for KPI rows. A "kpi_item" click that
 * has module and id components sends an analytics event. It then either opens KPI results through
 * the presenter's router or, for a locked item of the current user, shows a notice. After each
 * bind it registers itself as a one-shot global layout listener on the badge list.
 */
package com.elberex.rating.screens.detalization.holders

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.screens.profile.progress.rewards.RewardCategoriesAdapter
import com.elberex.core.screens.profile.progress.rewards.RewardsAdapter
import com.elberex.core.services.Notifier
import com.elberex.core.services.analytics.RatingAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.StartSnapHelper
import com.elberex.core.view.decorators.DividerItemDecorator
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.visible
import com.elberex.rating.R
import com.elberex.rating.data.beans.HeaderBean
import com.elberex.rating.screens.detalization.DetalizationPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import java.util.Locale

@Suppress("UNCHECKED_CAST")
internal class ProfileHeaderHolder(
        itemView: View,
        presenter: DetalizationPresenter,
        scrollListener: HorizontalScrollListener.ScrollEventListener
) : ScreenViewHolder<Any, DetalizationPresenter>(itemView, presenter),
        ViewTreeObserver.OnGlobalLayoutListener, OnComponentClickListener {

    private val avatar = itemView.findViewById<ElberexImageView>(R.id.user_avatar)
    private val name = itemView.findViewById<TextView>(R.id.user_name)
    private val position = itemView.findViewById<TextView>(R.id.user_place)
    private val points = itemView.findViewById<TextView>(R.id.user_points)
    private val pointsText = itemView.findViewById<TextView>(R.id.user_points_text)
    private val achievementsPoints = itemView.findViewById<TextView>(R.id.achievements_points)
    private val emptyView = itemView.findViewById<View>(R.id.empty_bages)
    private val rewardsAdapter = RewardsAdapter(presenter)
    private val categoriesAdapter = RewardCategoriesAdapter(presenter)
    private val seeMore = itemView.findViewById<TextView>(R.id.see_more)
    private val categoriesList = itemView.findViewById<RecyclerView>(R.id.categories_list)
    private val rewardList = itemView.findViewById<RecyclerView>(R.id.badges_list)
    private val kpiList = itemView.findViewById<RecyclerView>(R.id.kpi_list)
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }
    private val analyticsService: RatingAnalyticService by lazy {
        BaseApp.getApplication().assembly.getInstance(RatingAnalyticService::class.java)
    }
    /**
     * Built while the object is constructed, so it reads configurationManager right away. That
     * delegate is set up in declaration order, so this line must stay below it.
     */
    private val kpiAdapter = createKpiAdapter()
    /**
     * Written by refreshState and read by onComponentClick. Before the first bind it is false, so
     * a locked KPI click shows no notice.
     */
    private var isCurrentUser = false

    init {
        seeMore.visibility = View.GONE
        // Tapping the badges-and-points summary goes to the presenter, not to the hidden seeMore
        // view.
        achievementsPoints.setOnClickListener {
            presenter.onSeeMoreClick()
        }

        rewardList.layoutManager = LinearLayoutManager(
            itemView.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        rewardList.addItemDecoration(DividerItemDecorator(
            itemView.context.resources.getDimensionPixelSize(R.dimen.reward_offset)
        ))

        categoriesList.layoutManager = LinearLayoutManager(
            itemView.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )

        categoriesList.adapter = categoriesAdapter

        // Wraps the scroll listener passed in from outside, so horizontal scrolling of the badges
        // is reported to that caller.
        rewardList.addOnScrollListener(HorizontalScrollListener(scrollListener))
        rewardList.adapter = rewardsAdapter

        // Snaps the badge list so that items settle aligned to its start after a fling.
        StartSnapHelper().attachToRecyclerView(rewardList)
        kpiList.adapter = kpiAdapter
    }

    override fun refreshState(actualData: Any) {
        val headerBean = (actualData as HeaderBean)
        val context = itemView.context

        isCurrentUser = headerBean.isCurrentUser

        avatar.setImage(headerBean.image)
        name.text = headerBean.name
        position.text = context.getString(R.string.achievements_rating_place_text, headerBean.order)

        // Sums the PointsComponent values over the reward categories, and a category without one
        // adds 0. For example, categories with 3, none and 7 give 10.
        var pointsValue = 0
        headerBean.rewardsBean.categoriesData.forEach {
            pointsValue += (it.data[PointsComponent::class.java] as? PointsComponent)?.points ?: 0
        }

        points.text = "${headerBean.points}"
        // The plural form of this label is chosen by the category sum pointsValue. The number
        // shown next to it is headerBean.points.
        pointsText.text = context.resources.getQuantityString(R.plurals.common_point_without_number_text, pointsValue, pointsValue)

        // Produces "<badges tab title>, <points plural for pointsValue>", formatted with the
        // default locale.
        val pointsText = String.format(
                Locale.getDefault(),
                "%s, %s",
                context.getString(R.string.achievements_badges_tab_title),
                context.resources.getQuantityString(R.plurals.achievements_scores, pointsValue, pointsValue)
        )

        achievementsPoints.text = pointsText

        val rewardsData = headerBean.rewardsBean

        // With no badges, both horizontal lists are hidden and the categories adapter is not
        // updated on this bind.
        if (rewardsData.badgesData.isEmpty()) {
            emptyView.visibility = View.VISIBLE
            rewardList.visibility = View.GONE
            categoriesList.visibility = View.GONE
        } else {
            emptyView.visibility = View.GONE
            categoriesList.visibility = View.VISIBLE
            rewardList.visibility = View.VISIBLE
            rewardsAdapter.showBadges(rewardsData.badgesData)

            categoriesAdapter.showCategories(rewardsData.categoriesData)
        }

        seeMore.visibility = View.GONE

        // Added on every bind. onGlobalLayout removes it after the next layout pass, so each
        // registration fires once.
        rewardList.viewTreeObserver.addOnGlobalLayoutListener(this)

        // A null KPI list is treated like an empty one and only hides the list; the adapter keeps
        // its previous data.
        if (headerBean.kpi.isNullOrEmpty().not()) {
            kpiList.visible()
            kpiAdapter.setData(headerBean.kpi)
        } else {
            kpiList.gone()
        }
    }

    /**
     * The KPI adapter shows at most minSectionCount items from the configuration.
     */
    private fun createKpiAdapter() = KpiExpandableAdapter(
            maxVisibleElements = configurationManager.configuration.minSectionCount,
            listener = this
    )

    override fun onGlobalLayout() {
        showOrHideSeeMoreView()
        // Unregistering here makes the callback run once per refreshState instead of on every
        // later layout of the list.
        rewardList.viewTreeObserver.removeGlobalOnLayoutListener(this)
    }

    private fun showOrHideSeeMoreView() {
        //Ширина всего списка
        val listWidth: Int = rewardList.computeHorizontalScrollRange()
        //Ширина самого спика
        val listVisibleWidth: Int = rewardList.computeHorizontalScrollExtent()
    }

    /**
     * Acts only when the argument is "kpi_item" and the item has both a ModuleComponent and an
     * IdComponent; otherwise nothing happens and no analytics event is sent.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (argument == "kpi_item") {
            (item.data[ModuleComponent::class.java] as? ModuleComponent)?.let { source ->
                (item.data[IdComponent::class.java] as? IdComponent)?.let { id ->
                    analyticsService.sendKpiDetailsClickEvent()
                    // The analytics event has already been sent at this point, so clicks on locked
                    // items are counted too. A locked item viewed by someone other than the
                    // current user produces no visible response.
                    if ((item.data[IsLockComponent::class.java] as? IsLockComponent) != null) {
                        if (isCurrentUser) {
                            Notifier.notify(
                                    itemView,
                                    R.string.common_material_details_not_available_error_text,
                                    Notifier.Length.LONG)
                        }
                    } else {
                        // Opens the KPI results screen for the module id and the item id of the
                        // clicked row.
                        presenter.router.startResultsKpiScreen(source.moduleId, id.id)
                    }
                }
            }
        }
    }
}
