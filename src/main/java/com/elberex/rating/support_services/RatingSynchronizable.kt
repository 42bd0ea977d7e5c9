/*
 * Synchronizes the rating module through RewardsSyncService and passes completion and errors on to
 * the caller's listener; it adds nothing to preload.
 */
package com.elberex.rating.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.synchronization.RewardsSyncService
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable

class RatingSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {

    override fun syncData(listener: UpdateListener) {
        val application = BaseApp.getApplication()
        val configurationModule = application.assembly
                .getInstance(ConfigurationManager::class.java)
                .getModuleConfiguration(moduleId)
        // Only an explicit isAvailable of false skips the sync; a null configuration compares as
        // not false, so the sync still runs. A skipped sync still calls onEndUpdate, so the caller
        // is not left waiting.
        if (configurationModule?.isAvailable == false) {
            listener.onEndUpdate()
            return
        }
        val rewardsSyncService = application.assembly
                .getInstance(RewardsSyncService::class.java)
        rewardsSyncService.sync(object : UpdateListener {
            override fun onEndUpdate() {
                listener.onEndUpdate()
            }

            override fun onError(ex: Exception) {
                // The error is printed and then passed on unchanged to the caller's listener.
                ex.printStackTrace()
                listener.onError(ex)
            }

        })
    }

    override fun getDataForPreload(): List<out Downloadable> {
        return mutableListOf()
    }
}
