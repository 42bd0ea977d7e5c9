/*
 * Loads KPI categories into a list screen and handles taps on them. Every time the screen is
 * shown, onRefresh runs interactor.getCategories in a coroutine, shows progress while it runs and
 * hides it on completion. A result is a pair: its second element fills the list and its first is
 * shown as the update time. A failure shows a connection error instead. A tap sends one of two
 * analytics events and asks the router to open the KPI details screen.
 */
package com.elberex.results.screens.kpi.category

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.common.KpiSettings
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEventBus
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.runCoroutine
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject

class KpiCategoriesPresenter @Inject constructor(
    @IsTablet val isTablet: Boolean,
    val eventBus: AppEventBus,
    val analitycService: ResultsAnalyticsService,
    val configurationManager: ConfigurationManager
) : ListPresenter<ResultsAndroidRouter, KpiCategoriesView, KpiCategoriesInteractor, ScreenArguments>(),
    OnComponentClickListener {

    companion object {
        const val TypeKpi = "kpi"
        const val TypeHeader = "header"
    }

    var selectedId: Int? = null

    /**
     * Built on first access from the "kpi" module defaults. It is null when that module or its
     * defaults are absent. The defaults are cast to a Map, turned into JSON with gson and read
     * back as KpiSettings.
     */
    private val kpiSettings: KpiSettings? by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
            .getSupportModuleConfiguration("kpi")?.defaultSettings?.let { jsonObject ->
                with(BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)) {
                    gson.fromJson(gson.toJson(jsonObject as Map<*, *>), KpiSettings::class.java)
                }
            }
    }

    override fun viewCreated() {
        super.viewCreated()

        analitycService.sendKpiOpenEvent()
    }

    override fun showed() {
        super.showed()

        onRefresh()
    }

    override fun onRefresh() {
        // A new list is made on each refresh, so results from earlier refreshes do not pile up.
        val categories: MutableList<ComponentData> = mutableListOf()

        runCoroutine {
            execute {
                interactor.getCategories()
            }

            onStart {
                view.fadeInProgress()
            }

            // On failure the error view replaces the data and the update time is set to 0.
            onError {
                showEmptyResponse()
                it.printStackTrace()
            }

            onSuccess { pair, _ ->
                categories.addAll(pair.second)
                view.setData(categories)
                view.showUpdateTime(pair.first)
            }

            onCompleted {
                view.fadeOutProgress()
            }
        }
    }

    fun showEmptyResponse() {
        view.showConnectionError()
        view.showUpdateTime(0)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        val categoryId = item.data.get(IdComponent::class.java) as? IdComponent

        val kpiId = item.data.get(IdComponent::class.java) as? IdComponent
        // Both ids come from the same IdComponent. Only an id of exactly 0 sends the specific
        // event. An id of 5, or no component at all (null is not 0), sends the general click
        // event.
        if (kpiId?.id != 0) {
            analitycService.sendKpiClickEvent()
        } else {
            analitycService.sendKpiSpecificClickEvent()
        }

        // Passes null when the tapped item has no IdComponent.
        router.startKpiDetailsScreen(categoryId?.id)
    }
}
