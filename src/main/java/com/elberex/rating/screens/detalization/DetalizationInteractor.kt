/*
 * Supplies data for the detalization screen. It loads a user's badge header with materials grouped
 * by category, and it exposes online state and the signed-in user. When the loaded user is the
 * signed-in user, it counts badges carrying an is-new marker, stores that count and fires an
 * IsNewChanged event for this module. sendRewardIsNew registers reward assignment ids with the
 * is-new provider and then starts a reward sync.
 */
package com.elberex.rating.screens.detalization

import com.elberex.core.getModuleConfiguration
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.Reward
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.providers.RewardsIsNewProvider
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.core.services.synchronization.RewardsSyncService
import com.elberex.core.view.adapters.header_expandable.Category
import com.elberex.dataset.Pair
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.rating.data.beans.HeaderBean
import com.elberex.rating.services.RatingApiService
import com.elberex.rating.services.RatingContextInteractorService
import com.elberex.rating.services.dtos.MaterialsDto
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import javax.inject.Inject

class DetalizationInteractor @Inject constructor(
    private val apiService: RatingApiService,
    private val contextInteractor: RatingContextInteractorService,
    private val userStorage: UserStorage,
    private val appStore: KeyValueStore,
    private val isNewProvider: RewardsIsNewProvider,
    private val syncService: RewardsSyncService,
    private val eventBus: AppEventBus
) : Interactor() {
    val isOnline: Boolean
        get() = contextInteractor.isOnline
    /**
     * Read from storage on each access, so it follows the currently signed-in user.
     */
    val user: User
        get() = userStorage.user

    /**
     * Left of the pair is the header and right is the materials by category; the mapping returns
     * the value unchanged.
     */
    fun getRatingBadgeUser(userId: Int): Single<Pair<HeaderBean, Map<Category, List<MaterialsDto>>>> {
        return apiService.getRatingBadgeUser(userId).map {
            // For the current user, store the number of new badges and notify listeners
            if(userId == user.id) {
                // A badge counts when its component data has an IsNewComponent key; three such
                // badges out of ten store 3.
                var isNewCount = 0
                for (data in it.left.rewardsBean.badgesData) {
                    if(data.data.containsKey(IsNewComponent::class.java))
                        isNewCount++
                }
                appStore.setInt("rewards_item_new_count", isNewCount)
                // Fired after the store write, so listeners that read the key get the new count.
                eventBus.fireEvent(CoreEvents.IsNewChanged(getModuleConfiguration().id))
            }
            return@map  it
        }
    }

    fun sendRewardIsNew(items: List<Reward>) {
        for(reward in items)
            // Rewards without an assignment id are skipped.
            reward.assignmentId?.let {
                isNewProvider.addId(it)
            }
        // Sync starts once per call, even for an empty list.
        syncService.sync(EmptyUpdateListener())
    }

    fun isCurrentUser(id: Int): Boolean {
        return user.id == id
    }
}
