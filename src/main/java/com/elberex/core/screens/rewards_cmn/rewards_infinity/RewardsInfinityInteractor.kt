/*
 * Picks which rewards API call to make and turns each reply into a RewardsWithCategoryResponse.
 * The categories in that response are cut down to those that at least one of the kept badges
 * belongs to. getRewards chooses the branch from the rating flag, whether a userId is given, and
 * the type code. Fine and award both use the same assign call, but they split its badges by the
 * sign of the score. managerId is used by the details/revoke branch only.
 */
package com.elberex.core.screens.rewards_cmn.rewards_infinity

import com.elberex.core.data.Reward
import com.elberex.core.data.RewardsWithCategoryResponse
import com.elberex.core.screens.rewards_cmn.RewardsApiService
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import javax.inject.Inject

class RewardsInfinityInteractor @Inject constructor(
    private val api: RewardsApiService
) : Interactor() {

    /**
     * The branches are tested in order, so the first one that matches decides the call.
     */
    fun getRewards(
        type: Int,
        userId: Int?,
        isRating: Boolean,
        managerId: Int
    ): Single<RewardsWithCategoryResponse> {
        return when {
            // Rating comes first: with isRating set and a userId given, type is ignored.
            isRating && userId != null -> {
                api.getRatingBadgeUser(userId).map {
                    // A category is kept only if some returned badge carries its id, so categories
                    // with no badges are dropped.
                    RewardsWithCategoryResponse(
                        it.success.badges,
                        it.success.categories.filter { category ->
                            category.id in it.success.badges.map { that -> that.categoryId }.toSet()
                        }
                    )
                }
            }
            // Details and revoke share the user materials call, the only call that also takes
            // managerId.
            userId != null && (type == Reward.details || type == Reward.revoke) -> {
                api.getUserMaterials(userId, managerId)
                    .map {
                        RewardsWithCategoryResponse(
                            it.success.badges,
                            it.success.categories.filter { category ->
                                category.id in it.success.badges.map { that -> that.categoryId }.toSet()
                            }
                        )
                    }
            }
            // Keeps only badges with a negative score. The category filter repeats the same test
            // so that the categories match the kept badges. For example, badges scoring -5 in
            // category 1 and 10 in category 2 leave one badge and category 1 only.
            userId != null && type == Reward.fine -> {
                api.getRewardForAssign(userId).map {
                    RewardsWithCategoryResponse(
                        it.success.badges.filter { badge -> badge.scores < 0 },
                        it.success.categories.filter { category ->
                            category.id in it.success.badges.filter { badge -> badge.scores < 0 }
                                .map { that -> that.categoryId }.toSet()
                        }
                    )
                }
            }
            // Keeps scores of 0 and above, so a badge scoring zero counts as an award and never as
            // a fine.
            userId != null && type == Reward.award -> {
                api.getRewardForAssign(userId).map {
                    RewardsWithCategoryResponse(
                        it.success.badges.filter { badge -> badge.scores >= 0 },
                        it.success.categories.filter { category ->
                            category.id in it.success.badges.filter { badge -> badge.scores >= 0 }
                                .map { that -> that.categoryId }.toSet()
                        }
                    )
                }
            }
            else -> {
                // Reached when userId is null (even with isRating set), or when type matches none
                // of the codes above. It loads the general list with no user passed.
                api.getRewardsWithCategory().map {
                    RewardsWithCategoryResponse(
                        it.success.badges,
                        it.success.categories.filter { category ->
                            category.id in it.success.badges.map { that -> that.categoryId }.toSet()
                        }
                    )
                }
            }
        }
    }
}
