/*
 * Gives the reward details screen its data and actions: it assigns and revokes badges through
 * RewardsApiService, loads one reward, checks the connection and clears the new mark. Every method
 * except isOnline and dropIsNew returns an Rx Single from the API. dropIsNew instead records the
 * id locally and then starts a rewards sync.
 */
package com.elberex.core.screens.rewards_cmn.reward_details

import com.elberex.core.data.Reward
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.RewardsIsNewProvider
import com.elberex.core.screens.rewards_cmn.RewardsApiService
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.core.services.synchronization.RewardsSyncService
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class RewardDetailsInteractor
@Inject
constructor(
    val api: RewardsApiService,
    val networkStateProvider: NetworkStateProvider,
    val isNewProvider: RewardsIsNewProvider,
    val userStorage: UserStorage,
    val rewardsSyncService: RewardsSyncService
) : Interactor() {

    fun assignReward(
        badgeId: Int,
        userId: Int,
        comment: String
    ): Single<BaseElberexBean<Int, Any>> = api.assignReward(badgeId, userId, comment)

    fun revokeAward(id: Int): Single<BaseElberexBean<Int, Any>> = api.revokeAward(id)

    // Fetches the whole badge list and picks one by id; when no badge matches, the Single fails.
    fun getReward(id: Int): Single<Reward> {
        // Each call downloads the full badge and category lists. The category name is null when no
        // category id matches the badge's categoryId.
        return api.getRewardsWithCategory().map {
            it.success.badges.find { badge ->
                badge.badgeId == id
            }?.let { badge ->
                Reward(
                    badge,
                    it.success.categories.find { category ->
                        category.id == badge.categoryId
                    }?.name
                )
            }
        }

    }

    fun isOnline() = networkStateProvider.isConnected()

    // A null assignmentId is stored as 0. The id is added before the sync is started.
    fun dropIsNew(assignmentId: Int?) {
        isNewProvider.addId(assignmentId ?: 0)
        rewardsSyncService.sync(EmptyUpdateListener())
    }
}
