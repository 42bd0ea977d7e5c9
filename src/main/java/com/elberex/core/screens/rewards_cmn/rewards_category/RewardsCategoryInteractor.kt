/*
 * Called after a reward stops being new. It adds the reward's assignmentId to
 * RewardsIsNewProvider, using 0 when the id is null, then starts a rewards sync with an
 * EmptyUpdateListener.
 */
package com.elberex.core.screens.rewards_cmn.rewards_category

import com.elberex.core.data.Reward
import com.elberex.core.providers.RewardsIsNewProvider
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.core.services.synchronization.RewardsSyncService
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class RewardsCategoryInteractor @Inject constructor(
    private val isNewProvider: RewardsIsNewProvider,
    private val rewardsSyncService: RewardsSyncService
) : Interactor() {

    fun sendRewardIsNew(item: Reward) {
        isNewProvider.addId(item.assignmentId ?: 0)
        rewardsSyncService.sync(EmptyUpdateListener())
    }
}
