/*
 * Loads a user's rewards through the interactor and turns them into pager pages: one combined page
 * first, then one page per category when there are two or more categories. Loading starts when the
 * view is created. The presenter registers with the event bus so RefreshRewards and UpdateUserInfo
 * events reload it, and it unregisters on destroy. Each successful load builds a fresh page list
 * and hands it to the view. needScroll lets only the first successful load jump to the requested
 * category. On failure, a single empty combined page is shown together with a connection error.
 */
package com.elberex.core.screens.rewards_cmn.rewards_infinity

import com.elberex.core.app.BaseApp
import com.elberex.core.data.Category
import com.elberex.core.data.Reward
import com.elberex.core.data.RewardsWithCategoryResponse
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.MyTeamEventBus
import com.elberex.core.events.RefreshRewards
import com.elberex.core.events.UpdateUserInfo
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.rewards_cmn.rewards_category.RewardsCategoryScreen
import com.elberex.core.screens.rewards_cmn.rewards_category.RewardsCategoryScreenArguments
import com.elberex.core.services.dto.RewardDto
import com.elberex.core.utils.CoreStringProvider
import com.elberex.screens.Screen
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class RewardsInfinityPresenter @Inject constructor(
    val userStorage: UserStorage,
    private val eventBus: MyTeamEventBus
) : Presenter<BaseRouter, RewardsInfinityAndroidView, RewardsInfinityInteractor, RewardsInfinityScreenArguments>(),
    AppEventListener {

    /**
     * Cleared after the first successful load, so only that load may scroll to arguments.category,
     * and later refreshes leave the pager on its current page.
     */
    private var needScroll = true
    /**
     * Resolved lazily from the application's assembly the first time a load result needs the label
     * for the combined page.
     */
    private val stringProvider: CoreStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(CoreStringProvider::class.java)
    }

    override fun viewCreated() {
        super.viewCreated()
        onRefresh()
        eventBus.addListener(this)
        // The FAB appears only when a managerId is present and the arguments also ask for it.
        if (arguments.managerId != null && arguments.isShowFab) view.showFab() else view.hideFab()
    }

    override fun destroy() {
        super.destroy()
        eventBus.removeListener(this)
    }

    fun onFabClick() {
        // -1 is passed when no userId was supplied.
        router.startFabsScreen(arguments.userId ?: -1, arguments.managerId)
    }

    override fun onEvent(event: AppEvent) {
        // Both event types trigger the same full reload, and every other event is ignored.
        if (event is RefreshRewards || event is UpdateUserInfo) {
            getRatingBadge()
        }
    }

    private fun getRatingBadge() {
        with(arguments) {
            // A manager's id takes precedence over the signed-in user's id.
            val id = managerId ?: userStorage.getUser().id
            // The request runs on the IO scheduler and its callback on the main thread, so the
            // view calls below run on the main thread. Progress fades in on subscribe and fades
            // out when the request ends, whether it succeeds or fails.
            addDisposable(
                interactor.getRewards(details, userId, isRating, id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { view.fadeInProgress() }
                    .doFinally { view.fadeOutProgress() }
                    .subscribe { success: RewardsWithCategoryResponse?, error: Throwable? ->
                        val module = (screen as RewardsInfinityScreen).module
                        if (success != null) {
                            val response = success.success
                            // Caches each category the first time it is looked up, so
                            // response.categories is scanned once per distinct categoryId. Every
                            // badge's categoryId must appear in that list, because first throws
                            // otherwise.
                            val categoriesMap = mutableMapOf<Int, Category>()
                            // Each DTO is wrapped with its category's name, or "" when the name is
                            // null.
                            val badges = response.badges.map { reward: RewardDto ->
                                Reward(
                                    reward,
                                    (categoriesMap.getOrPut(reward.categoryId) { response.categories.first { it.id == reward.categoryId } }
                                        .name ?: "")
                                )
                            }
                            // Maps each category to its badges in category order. For example,
                            // categories 1 and 2 with badges in categories 1, 1 and 2 give two
                            // badges to the first category and one to the second. A category with
                            // no badges still maps to an empty list and still gets a page.
                            val filterBadgesByCategory = success.success?.categories?.associateWith { category ->
                                badges.filter { it.categoryId == category.id }
                            }
                            val screens = mutableListOf<Screen<*, *, *, *, *>>()
                            // With zero or one category, no per-category pages are built and every
                            // badge is flagged to hide its category label, so only the combined
                            // page remains.
                            if (response.categories.isNullOrEmpty() || response.categories.size <=1) {
                                badges.forEach {
                                    it.hideCategory = true
                                }
                            } else {
                                filterBadgesByCategory?.forEach {
                                    screens.add(
                                        module.assembleScreenUnsafe(
                                            RewardsCategoryScreen::class.java
                                        ).apply {
                                            this.setArguments(
                                                RewardsCategoryScreenArguments(
                                                    it.key, it.value,
                                                    isBoss, details, userId,
                                                    fromModuleName = fromModuleName, managerId = managerId
                                                )
                                            )
                                        }
                                    )
                                }
                            }
                            // The combined page is inserted at index 0 and holds all badges under
                            // a synthetic category with id -1.
                            screens.add(
                                0,
                                module.assembleScreenUnsafe(
                                    RewardsCategoryScreen::class.java
                                ).apply {
                                    this.setArguments(
                                        RewardsCategoryScreenArguments(
                                            Category(-1, stringProvider.getAllString(), -1),
                                            badges,
                                            isBoss, details, userId,
                                            fromModuleName = fromModuleName, managerId = managerId
                                        )
                                    )
                                }
                            )
                            // Every page's refresh reloads the whole pager, not just that page.
                            screens.forEach {
                                (it as? RewardsCategoryScreen)?.setRefreshListener { onRefresh() }
                            }
                            view.setScreens(screens)
                            if (needScroll) {
                                needScroll = false
                                // If arguments.category matches the second category (index 1), the
                                // pager scrolls to page 2. If no category matches, indexOfFirst
                                // gives -1 and the pager stays on page 0.
                                arguments.category?.let { category ->
                                    val index =
                                        success.success.categories.indexOfFirst {
                                            it.id == category.id
                                        }
                                    // page 0 holds the combined list, category pages follow it
                                    view.scrollTo(index + 1)
                                }
                            }
                        } else if (error != null) {
                            // The previous pages are replaced by one empty combined page with
                            // isBoss false and userId null. A callback where both success and
                            // error are null changes nothing.
                            view.setScreens(
                                arrayListOf(
                                    module.assembleScreenUnsafe(
                                        RewardsCategoryScreen::class.java
                                    ).apply {
                                        this.setArguments(
                                            RewardsCategoryScreenArguments(
                                                Category(-1, stringProvider.getAllString(), -1),
                                                listOf(),
                                                false,
                                                details,
                                                null,
                                                fromModuleName = fromModuleName,
                                                managerId = managerId
                                            )
                                        )
                                    }
                                )
                            )
                            view.showConnectionError()
                        }
                    }
            )
        }
    }

    /**
     * The single reload entry point, used by viewCreated and by each page's refresh listener.
     */
    fun onRefresh() {
        getRatingBadge()
    }
}
