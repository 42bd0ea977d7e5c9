/*
 * Extends the base support listener manager for one module. It appends a listener that clears all
 * stored data on a data-drop event and only content data on a locale change. It counts new
 * materials through the server-backed interactor when online and through the local provider when
 * offline. Dependencies come from the application assembly: the compound provider is resolved when
 * the manager is built, and the interactor and network provider on first use. Errors while
 * clearing are printed and swallowed.
 */
package com.elberex.learningprograms.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.core.services.isnew.IsNewCountInteractor
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.learningprograms.data.db.providers.LearningMaterialVideoSettingsProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsProvider

import kotlinx.coroutines.runBlocking

/**
 * Класс для обработки событий для модуля
 */
class LearningProgramEventListenersManager(moduleId: Int) :
    SupportEventListenersManager(moduleId) {

    /**
     * Resolved eagerly at construction, so the assembly must already hold this provider when the
     * manager is created.
     */
    private val programsProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)

    private val isNewCountInteractor by lazy {
        BaseApp.getApplication().assembly.getInstance(IsNewCountInteractor::class.java)
    }

    private val networkStateProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    }

    /**
     * Adds to the list from the superclass rather than replacing it, so the base listeners stay
     * registered; other event types, and null, fall through the when untouched.
     */
    override fun getModuleEventListener(): MutableList<AppEventListener> {
        return super.getModuleEventListener()
            .also {
                it.add(object : AppEventListener {
                    override fun onEvent(event: AppEvent?) {
                        when (event) {
                            is CoreEvents.DataDrop -> {
                                dropData()
                            }
                            is CoreEvents.LocaleChanged -> dropLocalizedData()
                        }
                    }
                })
            }
    }

    override fun recalculateNewMaterialsCount(): Int {
        val count: Int
        if (networkStateProvider.isConnected()) {
            // runBlocking holds the calling thread until the refresh finishes, so the count read
            // next already reflects it.
            runBlocking { isNewCountInteractor.updateIsNew(moduleId) }
            count = isNewCountInteractor.getIsNewByModuleId(moduleId)
        } else {
            count = programsProvider.getCheckedMaterialsOrNewProgramsCount(moduleId)
        }
        return count
    }

    private fun dropData() {
        try {
            // Downloaded files for every quality of every item in the download list are deleted
            // first; an exception at any point stops the remaining steps, including the data wipe.
            val downloadService =
                BaseApp.getApplication().assembly.getInstance(DownloadServiceBinder::class.java)
            BaseApp.getApplication().assembly.getInstance(LearningProgramsProvider::class.java).getDownloadList()
                .mapNotNull { it.downloadable }
                .forEach {
                    it.qualities
                        .map { quality ->
                            downloadService.delete(it.getForQuality(quality))
                        }

                }
            programsProvider.deleteAllData()
            BaseApp.getApplication().assembly.getInstance(LearningMaterialVideoSettingsProvider::class.java).deleteAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun dropLocalizedData() {
        try {
            programsProvider.deleteContentData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
