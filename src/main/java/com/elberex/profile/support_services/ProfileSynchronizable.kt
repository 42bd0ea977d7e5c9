/*
 * Takes part in synchronization for the profile module without syncing any data of its own, and
 * offers a list of images to preload. That list is rebuilt on each call from the current
 * configuration and the stored user, with the logo, the sidebar image and the avatar each added
 * only when present.
 */
package com.elberex.profile.support_services

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable

import java.util.ArrayList

class ProfileSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {

    /**
     * Nothing is fetched here; the listener is told at once that the update has ended.
     */
    override fun syncData(listener: UpdateListener) {
        listener.onEndUpdate()
    }

    override fun getDataForPreload(): List<Downloadable> {
        val userStorage: UserStorage =
            BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
        val configurationManager = BaseApp.getApplication().assembly.getInstance(
            ConfigurationManager::class.java)
        val preloadDownloadable = ArrayList<Downloadable>()

        configurationManager.getConfiguration().logo?.let { preloadDownloadable.add(it) }

        configurationManager.getConfiguration().sidebarImage?.let { preloadDownloadable.add(it) }

        // Null or empty avatar URLs are skipped, so the non-null assertion below only runs on a
        // present URL.
        if (!userStorage.getUser().avatar.url.isNullOrEmpty()){
            preloadDownloadable.add(Image(ApiFile(userStorage.getUser().avatar.url!!, -1L)))
        }

        return preloadDownloadable
    }
}
