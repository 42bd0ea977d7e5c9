package com.elberex.rating.screens.rewards

import com.elberex.core.data.Category
import com.elberex.core.di.annotations.MainThread
import com.elberex.rating.RatingAndroidRouter
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The badge categories of the user in the arguments; a category opens its badges, the first row
 * all of them.
 */
class RewardsPresenter @Inject constructor(
    @param:MainThread private val mainThread: Scheduler
) : ListPresenter<RatingAndroidRouter, RewardsView, RewardsInteractor, RewardsArgument>() {

    override fun showed() {
        super.showed()
        onRefresh()
    }

    override fun onRefresh() {
        val userId = arguments?.userId ?: return
        addDisposable(interactor.getCategories(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread)
            .doFinally { view.stopRefreshing() }
            .subscribe { categories, error ->
                if (error == null) view.showCategories(categories) else view.showNetworkError()
            })
    }

    /** A null category stands for all badges of the user. */
    fun onCategoryClick(category: Category?) {
        router.startRewardsCategoryDetailsOtherUsersScreen(category, arguments!!.userId, true, "rating")
    }
}
