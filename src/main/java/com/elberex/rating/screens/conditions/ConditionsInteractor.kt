/*
 * Fetches the conditions text of a rating by id through RatingApiService; the presenter chooses
 * the threads.
 */
package com.elberex.rating.screens.conditions

import com.elberex.rating.services.RatingApiService
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class ConditionsInteractor @Inject constructor(
    private val apiService: RatingApiService
) : Interactor() {

    fun getConditions(ratingId: Int): Single<String> = apiService.getConditions(ratingId)
}
