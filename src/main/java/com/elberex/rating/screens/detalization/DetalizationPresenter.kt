/*
 * Backs a user's rating details screen: it loads that user's rating header together with materials
 * grouped by category, hands both to the view, and turns clicks on categories, rewards, materials
 * and profile widgets into router calls and analytics events. All loading goes through sync(),
 * which runs on show, on pull-to-refresh, from the sync menu item, and when new arguments arrive
 * once the screen is constructed. Badge data from the last successful load is kept so that a
 * clicked new reward can lose its IsNewComponent marker. The loaded user's order is written to a
 * companion field that every instance shares.
 */
package com.elberex.rating.screens.detalization

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.Reward
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.screens.rewards_cmn.OnRewardClickListener
import com.elberex.core.services.analytics.RatingAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.adapters.header_expandable.Category
import com.elberex.core.view.adapters.header_expandable.ExpandablePresenter
import com.elberex.rating.RatingAndroidRouter
import com.elberex.rating.services.dtos.MaterialsDto
import com.elberex.screens.android.screen.list.ListPresenter

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class DetalizationPresenter @Inject constructor(@param:MainThread private val mainThread: Scheduler,
                                                private val analyticService: RatingAnalyticService,
                                                @param:IsTablet private val isTablet: Boolean
) : ListPresenter<RatingAndroidRouter, DetalizationView, DetalizationInteractor, DetalizationArguments>(), ExpandablePresenter, OnRewardClickListener,
        WidgetClick {

    /**
     * Looked up from the application assembly when the presenter is created, and used only to find
     * the "evaluations" module configuration that tests and surveys need.
     */
    private val configurationManager: ConfigurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    /**
     * Empty until the first successful sync and replaced on each later success; searched by
     * IdComponent id when a new reward is clicked.
     */
    private var badgesData: List<ComponentData> = listOf()

    override fun showed() {
        sync()
    }

    override fun setArguments(arguments: DetalizationArguments?) {
        // Read before super.setArguments so the check below compares against the old value; a
        // reload happens only when the screen is constructed and a different object (by reference)
        // arrives, so passing the same instance again does not reload.
        val previousArguments = getArguments()
        super.setArguments(arguments)
        if (screen.isConstructed && (previousArguments == null || previousArguments !== arguments)) {
            sync()
        }
    }

    override fun onRefresh() {
        sync()
    }

    fun onSyncClick() {
        sync()
    }

    private fun sync() {
        // Offline, no request is made: the empty state is shown, plus a network toast on phones.
        // Online with null arguments, nothing happens. Otherwise the pair is fetched on the io
        // scheduler and handled on the main thread, where left is the header bean and right maps
        // each category to its materials. The progress indicator is shown only on phones, for the
        // life of the request.
        if (interactor.isOnline) {
            if(arguments == null) return
            addDisposable(interactor.getRatingBadgeUser(arguments!!.userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(mainThread)
                    .doOnSubscribe { if (!isTablet) view.fadeInProgress() }
                    .doFinally { if (!isTablet) view.fadeOutProgress() }
                    .subscribe { data, error ->
                        if (error == null) {
                            view.onNotEmpty()
                            // Stored in the companion object, so it holds the order from whichever
                            // instance loaded last.
                            userOrder = data.left.order
                            val details = data.right
                            badgesData = data.left.rewardsBean.badgesData
                            view.setData(data.left, details)
                            // A single category is expanded right away
                            if(details.size == 1){
                                onExpandClick(details.keys.iterator().next(), 0)
                            }
                        } else {
                            view.onEmpty()
                            // A failed load always shows the empty state, but the toast appears
                            // only for a positive user id; an id of 0 fails silently.
                            if(arguments!!.userId > 0) {
                                view.showToastNetworkError()
                            }
                        }
                    })
        } else {
            view.onEmpty()
            if(!isTablet) {
                view.showToastNetworkError()
            }
        }
    }

    override fun onExpandClick(category: Category, position: Int) {
        // The view call is chosen from the state before the flip, so the flag must change
        // afterwards: a collapsed category is expanded, then isExpanded becomes true.
        if (category.isExpanded) {
            view.collapse(category, position)
        } else {
            view.expand(category, position)
        }
        category.isExpanded = !category.isExpanded
    }

    fun onSeeMoreClick() {
        router.startRewardsCategoryDetailsOtherUsersScreen(null, arguments!!.userId, true, "rating")
    }

    override fun onRewardItemClick(position: Int, reward: Reward) {
        // For a new reward, the interactor is told it has been seen and the local flag is cleared.
        // IsNewComponent is removed from the badge with the same IdComponent id (nothing is
        // removed if no badge matches), and every row is redrawn. Availability then decides
        // between opening details and showing a toast.
        analyticService.sendBadgeDetailsClickEvent()
        if (reward.isNew) {
            interactor.sendRewardIsNew(listOf(reward))
            reward.isNew = false
            val badge = badgesData.firstOrNull {
                (it.data.get(IdComponent::class.java) as? IdComponent)?.id == reward.id
            }
            badge?.minusAssign(IsNewComponent)
            view.updateRewardItems()
        }
        if (reward.isAvailable) {
            view.showRewardDetails(reward)
        } else {
            view.showAwardUnavailableToast()
        }
    }

    fun onMaterialClick(material: MaterialsDto) {
        // Materials open only from the signed-in user's own details
        if(arguments!!.userId != interactor.user.id) return
        if (!material.isAvailable()) {
            view.showUnavailableToast()
            return
        }
        analyticService.sendMaterialClickEvent()
        // A test or survey opens only when the "evaluations" module configuration exists,
        // otherwise the click does nothing; a plain material opens its deeplink, and any other
        // kind is ignored.
        if (material.isTest()) {
            val evaluationConfig = configurationManager.getSupportModuleConfiguration("evaluations")
            if (evaluationConfig != null)
                router.startTestScreen(evaluationConfig.id, material.id)
        } else if (material.isSurvey()) {
            val evaluationConfig = configurationManager.getSupportModuleConfiguration("evaluations")
            if (evaluationConfig != null)
                router.startSurveyScreen(evaluationConfig.id, material.id)
        } else if (material.isMaterial()) {
            router.openLink(material.deeplink)
        }
    }

    fun isCurrentUser(id: Int): Boolean {
        return interactor.isCurrentUser(id)
    }

    fun showRewardDetails(reward: Reward) {
        // Reached through DetalizationView.showRewardDetails; no user id is passed, unlike the
        // widget path below.
        router.startRewardDetailsScreen(reward, false, 0, null, null)
    }

    override fun onWidgetClick(type: String, id: Int?, arg: Any?, callback: ((Any?) -> Unit)?) {
        // Only "badge" is handled and the callback is never invoked. A core Category arg opens
        // either the signed-in user's own category screen or the other-user one; any other
        // non-null arg is treated as a Reward; a null arg opens the other-user category screen
        // with no category.
        when (type) {
            "badge" -> {
                if (arg != null) {
                    if(arg is com.elberex.core.data.Category){
                        if(interactor.isCurrentUser(arguments!!.userId)) {
                            router.startRewardsCategoryDetailsScreen(arg, null, "rating")
                        }else {
                            router.startRewardsCategoryDetailsOtherUsersScreen(arg, arguments!!.userId, true, "rating")
                        }
                    }else {
                        val reward = arg as Reward
                        // Uses the same new-reward handling as onRewardItemClick, but details open
                        // with the argument user's id.
                        analyticService.sendBadgeDetailsClickEvent()
                        if (reward.isNew) {
                            interactor.sendRewardIsNew(listOf(reward))
                            reward.isNew = false
                            val badge = badgesData.firstOrNull {
                                (it.data.get(IdComponent::class.java) as? IdComponent)?.id == reward.id
                            }
                            badge?.minusAssign(IsNewComponent)
                            view.updateRewardItems()
                        }
                        if (!reward.isAvailable)
                            view.showAwardUnavailableToast()
                        else
                            router.startRewardDetailsScreen(reward, false, 0, arguments!!.userId, null)
                    }
                }else {
                    router.startRewardsCategoryDetailsOtherUsersScreen(null, arguments!!.userId, true, "rating")
                }
            }
        }
    }

    companion object {
        /**
         * Shared by all presenter instances; null until some instance completes a successful load.
         */
        var userOrder: Int? = null
    }
}
