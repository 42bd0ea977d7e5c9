/*
 * Fetches leaderboard pages through RatingApiService, first asking for the rating id and caching
 * it in ratingId after its first success. Later pages and RatingPresenter's conditions click reuse
 * that id. A failed id request leaves ratingId null, so the next getRatings asks again.
 */
package com.elberex.rating.screens.main

import com.elberex.dataset.Pair
import com.elberex.rating.data.beans.Rating
import com.elberex.rating.services.RatingApiService
import com.elberex.rating.services.RatingContextInteractorService
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

/**
 * Loads the leaderboard of the company's rating page by page; the rating id is asked for once.
 */
class RatingInteractor @Inject constructor(
    private val apiService: RatingApiService,
    private val contextInteractor: RatingContextInteractorService
) : Interactor() {

    var ratingId: Int? = null
        private set

    val isOnline: Boolean
        get() = contextInteractor.isOnline

    fun getRatings(page: Int): Single<Pair<List<Rating>, Boolean>> =
        (ratingId?.let { Single.just(it) } ?: apiService.getRatingId().doOnSuccess { ratingId = it })
            .flatMap { apiService.getRatingUsers(it, page) }
}
