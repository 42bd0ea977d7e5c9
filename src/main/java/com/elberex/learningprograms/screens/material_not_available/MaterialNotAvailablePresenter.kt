/*
 * Drives the screen. When the view is created it shows progress, asks the interactor for the
 * latest build, picks one of four field layouts from the result and the fromMaterial flag, then
 * hides progress. The update button saves a position string and requests an app restart. The
 * download button invokes the caller's callback and goes back.
 */
package com.elberex.learningprograms.screens.material_not_available

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.services.RestartImportantDataStorage
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.deeplinks.LearningProgramFormatter
import com.elberex.learningprograms.deeplinks.LearningProgramFormatterArguments
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.screens.types.base.presenter.Presenter

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class MaterialNotAvailablePresenter @Inject constructor(
    val stringProvider: LearningProgramStringProvider,
) : Presenter<LearningProgramsRouter, MaterialNotAvailableView, MaterialNotAvailableInteractor, MaterialNotAvailableArguments>(),
    CoroutineScope {
    /**
     * A fresh SupervisorJob is created on every read of this getter, so each launch gets its own
     * job. Work runs on the main dispatcher, so the view calls inside launch happen there.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()
    private val eventBus: AppEventBus =
        BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)!!
    private val restartStore: RestartImportantDataStorage =
        BaseApp.getApplication().assembly.getInstance(RestartImportantDataStorage::class.java)!!


    /**
     * Stores the position, formatted from the module id and the arguments id, before firing the
     * restart event, so it is already saved when anything reacts to the restart.
     */
    fun onUpdateClick() {
        val id = getModuleConfiguration().id
        restartStore.saveCurrentPositionBeforeUpdate(
            LearningProgramFormatter().format(
                LearningProgramFormatterArguments(
                    id,
                    arguments.id
                )
            )
        )
        eventBus.fireEventOnUiThread(CoreEvents.RestartNeeded())
    }

    /**
     * Passes null as the result, then closes this screen.
     */
    fun onDownloadClick() {
        arguments.downloadMaterialsCallback.onResult(null)
        back()
    }

    override fun viewCreated() {
        super.viewCreated()
        checkUpdate()
    }

    private fun checkUpdate() {
        view.fadeInProgress()
        // When offline, the network call is skipped and the not-available layout is shown at once.
        if (interactor.isOnline()) {
            launch {
                try {
                    val bean = interactor.checkUpdate()
                    if (arguments.fromMaterial) {
                        // A null success means no build came back. For example, fromMaterial false
                        // with a non-null success shows the download-materials update layout.
                        if (bean.success == null)
                            view.initUpdateNotAvailableFields()
                        else view.initUpdateAvailableFields()
                    } else {
                        if (bean.success == null)
                            view.initUpdateNotAvailableOnDownloadMaterialsFields()
                        else view.initUpdateAvailableOnDownloadMaterialsFields()
                    }

                    view.fadeOutProgress()
                } catch (e: Exception) {
                    view.initUpdateNotAvailableFields()
                    view.fadeOutProgress()
                }
            }
        } else {
            view.initUpdateNotAvailableFields()
            view.fadeOutProgress()
        }
    }
}
