/*
 * Turns the screen arguments' rewards into rows for the view and handles taps on them. On showed,
 * updateRewardsFromArguments builds one ComponentData per reward, and that item's components
 * decide how the cell looks. For non-boss users it also puts a header with the total score first.
 * onClick clears the new flag, sends analytics, and then either opens the details screen or shows
 * the unavailable notice. Refresh requests go to a listener that the screen sets.
 */
package com.elberex.core.screens.rewards_cmn.rewards_category

import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorDescComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.Reward
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.analytics.RatingAnalyticService
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject

class RewardsCategoryPresenter @Inject constructor(
    val errorDescProvider: ErrorDescProvider,
    val stringProvider: StringProvider,
    val colorProvider: ColorProvider,
    private val analyticService: RatingAnalyticService
) : ListPresenter<BaseRouter, RewardsCategoryAndroidView, RewardsCategoryInteractor, RewardsCategoryScreenArguments>(),
    OnComponentClickListener {

    /**
     * Null until setRefreshListener is called, so onRefresh does nothing before then.
     */
    private var refreshListener: (() -> Unit)? = null

    override fun showed() {
        super.showed()
        updateRewardsFromArguments()
    }

    /**
     * The ItemComponent value is cast to Reward, so an item without one, such as the header,
     * would throw; only reward cells are clickable.
     */
    override fun onClick(componentData: ComponentData) {
        val reward = componentData.get<ItemComponent>()?.value as Reward
        // The flag is cleared on the same Reward object the arguments hold, so rows built again
        // from those arguments no longer show it as new.
        if (reward.isNew) {
            reward.isNew = false
            interactor.sendRewardIsNew(reward)
        }
        if (arguments.fromModuleName == "rating") {
            analyticService.sendBadgeDetailsClickEvent()
        }
        // Boss users always open the details screen; other users open it only for available
        // rewards.
        if (!reward.isAvailable && !arguments.isBoss) {
            view.showAwardUnavailable()
        } else {
            router.startRewardDetailsScreen(
                reward,
                arguments.isBoss,
                arguments.details,
                arguments.userId,
                arguments.managerId
            )
        }
    }

    override fun onRefresh() {
        refreshListener?.invoke()
    }

    fun updateRewardsFromArguments() {
        val arguments = arguments ?: return

        // A null rewards list leaves the view's current data untouched, while an empty list clears
        // it.
        arguments.rewards?.let { rewards ->
            if (rewards.isNotEmpty()) {
                val data = mutableListOf<ComponentData>()
                // Sums the scores of awarded rewards only. For example, awarded rewards of 10 and
                // 5 plus an unawarded 7 give 15.
                val totalScore =
                    rewards.filter { it.isAwarded }
                        .fold(0) { total, next -> total + next.scores }
                rewards.forEach { reward ->
                    val item = ComponentData()
                    // When details is Reward.award or Reward.fine, no comment, new or lock marker
                    // is added, so every reward shows its score and name.
                    if (
                        !reward.comment.isNullOrEmpty() &&
                        arguments.details != Reward.award &&
                        arguments.details != Reward.fine
                    ) item += HasCommentComponent
                    if (
                        reward.isNew &&
                        arguments.details != Reward.award &&
                        arguments.details != Reward.fine
                    ) item += IsNewComponent
                    item += ImageComponent(Image(reward.icon))
                    item += ImageErrorDescComponent(errorDescProvider.materialStub)
                    // A locked cell gets no title, description or category.
                    if (!reward.isAwarded &&
                        arguments.details != Reward.award &&
                        arguments.details != Reward.fine
                    ) {
                        item += IsLockComponent
                    } else {
                        var title = ""
                        // Positive scores get a plus sign: 5 becomes "+5", while 0 and -3 stay "0"
                        // and "-3".
                        if (reward.scores > 0) {
                            title += "+${reward.scores}"
                        } else {
                            title += reward.scores.toString()
                        }
                        item += TitleDescriptionComponent(
                            title = title,
                            description = reward.name,
                            descriptionColor = if (reward.isAwarded) {
                                colorProvider.highEmphasisColor
                            } else {
                                colorProvider.disabledColor
                            }
                        )
                        // A null category name becomes an empty string.
                        if (!reward.hideCategory) {
                            item += CategoryComponent(reward.categoryName ?: "")
                        }
                    }
                    // Every row keeps its Reward here, locked or not, and onClick reads it back.
                    item += ItemComponent(reward)
                    data.add(item)
                }
                // The header goes at index 0 to match the full-width first span that the view sets
                // for non-boss users.
                if (!arguments.isBoss) {
                    val header = ComponentData()
                    header += IsGroupComponent
                    header += TitleDescriptionComponent(
                        title = stringProvider.getResultsWidgetTitle(totalScore),
                        description = view.context.getString(R.string
                            .achievements_badges_you_received_title_text)
                    )
                    data.add(0, header)
                }
                view.setData(data)
            } else {
                view.setData(listOf())
            }
        }
    }

    fun setRefreshListener(it: () -> Unit) {
        refreshListener = it
    }
}
