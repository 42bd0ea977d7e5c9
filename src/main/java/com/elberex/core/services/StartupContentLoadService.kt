/*
 * Builds the startup task list and hands it to the synchronization service. Locale-change
 * listeners are notified first; then a favorites sync, sync tasks for available modules and file
 * downloads for preload data are queued in that order. Dependencies come from the application
 * assembly: the file downloader is built when the service is created, the others on first use.
 */
package com.elberex.core.services

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.app.LocaleManager
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.favorites.FavoritesSyncTask
import com.elberex.core.services.synchronization.CoreSynchronizationService
import com.elberex.core.services.synchronization.SyncProgressListener
import com.elberex.core.services.synchronization.tasks.DownloadTask
import com.elberex.core.services.synchronization.tasks.SyncTask
import com.elberex.core.services.synchronization.tasks.Task
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.download.DownloadLifecycleController
import com.elberex.downloadable.download.FileDownloader
import okhttp3.OkHttpClient
import javax.inject.Singleton

/**
 * Service for loading required data at startup.
 *  **/
@Singleton
class StartupContentLoadService {

    private val synchronizationService: CoreSynchronizationService by lazy {
        BaseApp.getApplication().assembly.getInstance(
            CoreSynchronizationService::class.java
        )
    }

    private val localeManager: LocaleManager by lazy {
        BaseApp.getApplication().assembly.getInstance(
            LocaleManager::class.java
        )
    }

    /**
     * Built eagerly when the service is constructed, so the assembly must already provide
     * OkHttpClient and Context at that point; AlwaysActual is passed as the download lifecycle
     * controller.
     */
    private val fileDownloader: FileDownloader = FileDownloader(
        BaseApp.getApplication().assembly.getInstance(OkHttpClient::class.java),
        AndroidSimpleFilesDirNamingRule(
            BaseApp.getApplication().assembly.getInstance(
                Context::class.java
            )
        ),
        DownloadLifecycleController.AlwaysActual()
    )

    fun load(
        syncListener: SyncProgressListener
    ) {
        val tasks = ArrayList<Task<Boolean>>()
        val dataToPreload = ArrayList<Downloadable>()
        val availabilityProvider =
            BaseApp.getApplication().assembly.getInstance(
                ModuleAvailabilityProvider::class.java
            )
        val storage =
            BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
        // Clears the changed flag before dispatching, then sends one LocaleChanged event to every
        // listener of every event manager.
        if (localeManager.isContentLocaleChanged()) {
            localeManager.setLocaleUpdated()
            val event = CoreEvents.LocaleChanged()
            for (manager in storage.getEventManagers()) {
                for (listener in manager.getModuleEventListener()) {
                    listener.onEvent(event)
                }
            }
        }

        tasks.add(FavoritesSyncTask())
        // Preload data is collected from every synchronizable, including those whose module is
        // unavailable and so gets no SyncTask; null entries are dropped.
        for (synchronizable in storage.getSynchronizables()) {
            if (availabilityProvider.isModuleAvailable(synchronizable.moduleId)) {
                tasks.add(SyncTask(synchronizable))
            }
            val preloadData = synchronizable.getDataForPreload()
            if (!preloadData.isNullOrEmpty()) {
                dataToPreload.addAll(preloadData.filterNotNull())
            }
        }

        // Download tasks are appended after all sync tasks, so they come after them in the list
        // passed to sync.
        for (downloadable in dataToPreload) {
            tasks.add(DownloadTask(downloadable, fileDownloader))
        }
        synchronizationService.sync(tasks, syncListener)
    }

    /**
     * Mirrors the synchronization service's started state.
     */
    val isLoading: Boolean get() = synchronizationService.isStarted
}
