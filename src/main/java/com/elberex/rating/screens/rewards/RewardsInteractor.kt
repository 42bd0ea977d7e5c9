package com.elberex.rating.screens.rewards

import com.elberex.core.data.Category
import com.elberex.core.screens.rewards_cmn.RewardsApiService
import com.elberex.dataset.Pair
import io.reactivex.Single
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * The user's badges in the rating, counted by category.
 */
class RewardsInteractor @Inject constructor(
    private val apiService: RewardsApiService
) : Interactor() {

    /** Each category that holds a badge of the user, with how many it holds, in category order. */
    fun getCategories(userId: Int): Single<List<Pair<Category, Int>>> =
        apiService.getRatingBadgeUser(userId).map { response ->
            val badges = response.success.badges
            response.success.categories
                .sortedBy { it.order }
                .map { category -> Pair(category, badges.count { it.categoryId == category.id }) }
                .filter { it.right > 0 }
        }
}
