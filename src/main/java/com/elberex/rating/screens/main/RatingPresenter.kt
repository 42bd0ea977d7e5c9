/*
 * Keeps the leaderboard rows in items and the last loaded page in page, and the loading flag
 * blocks a second request while one runs. Each load replaces the rows for page 1 or appends them
 * otherwise, then sends a copy of the list to the view.
 */
package com.elberex.rating.screens.main

import com.elberex.core.di.annotations.MainThread
import com.elberex.rating.RatingAndroidRouter
import com.elberex.rating.data.beans.Rating
import com.elberex.rating.screens.main.holders.RatingItem
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The leaderboard: loads page 1 when shown, the next page when the loading row at the end shows,
 * and opens a user's card on a click.
 */
class RatingPresenter @Inject constructor(
    @param:MainThread private val mainThread: Scheduler
) : ListPresenter<RatingAndroidRouter, RatingView, RatingInteractor, ScreenArguments>() {

    private val items = mutableListOf<RatingItem>()
    private var page = 0
    private var loading = false

    override fun showed() {
        super.showed()
        // Coming back to a screen that already has rows keeps them and loads nothing.
        if (items.isEmpty()) load(1)
    }

    override fun onRefresh() {
        load(1)
    }

    fun onLoadingShown() {
        load(page + 1)
    }

    private fun load(nextPage: Int) {
        // A refresh or next-page call during a running load is dropped, not queued.
        if (loading) return
        if (!interactor.isOnline) {
            view.stopRefreshing()
            view.showNetworkError()
            return
        }
        loading = true
        // doFinally comes after observeOn, so on success or error it clears loading and stops the
        // refresh indicator on mainThread.
        addDisposable(interactor.getRatings(nextPage)
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread)
            .doFinally { loading = false; view.stopRefreshing() }
            .subscribe { data, error ->
                if (error != null) {
                    // On error, items and page stay as they were; a remaining loading row asks
                    // again the next time it is bound.
                    view.showNetworkError()
                    return@subscribe
                }
                if (nextPage == 1) items.clear()
                // The old loading row is dropped before appending; a new one is added only when
                // data.right says another page follows.
                items.removeAll { it.isLoading }
                items.addAll(data.left.map { RatingItem.rating(it) })
                if (data.right) items.add(RatingItem.loading())
                page = nextPage
                view.showItems(items.toList())
            })
    }

    fun onRatingClick(rating: Rating) {
        // Matches by identity, so only the clicked instance is selected; loading rows are never
        // selected.
        items.forEach { it.isSelected = it.isRating && it.rating === rating }
        view.showItems(items.toList())
        router.startDetalizationScreen(rating.userId)
    }

    fun onConditionsClick() {
        interactor.ratingId?.let { router.startConditionsScreen(it) }
    }
}
