/*
 * Loads the KPI list each time the screen is shown and turns it into pager tabs: one
 * KpiDetailsScreen per KPI, after a leading summary tab with no kpiId. A progress fade brackets
 * the load. On error the view shows a zero update time, a connection error and the empty view. The
 * first successful load also scrolls to the KPI named in the screen arguments.
 */
package com.elberex.results.screens.kpi.details

import com.elberex.core.data.IdComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.repository.runCoroutine
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.Job
import javax.inject.Inject

class KpiDetailsPagerPresenter @Inject constructor(
    @IsTablet val isTablet: Boolean,
    val analyticService: ResultsAnalyticsService
) : Presenter<ResultsAndroidRouter,
        KpiDetailsPagerView,
        KpiDetailsPagerInteractor,
        KpiDetailsScreenArguments
        >() {
    // Cleared after the first successful load, so later reloads keep the current tab instead of
    // jumping back to the requested KPI.
    private var needScroll = true

    override fun showed() {
        super.showed()
        // Runs on every show, so the tabs are rebuilt each time the screen appears.
        getKpiList()
    }

    fun getKpiList(): Job = runCoroutine<Pair<Long, List<com.elberex.core.data.ComponentData>>> {
        execute {
            interactor.getKpiList()
        }
        onStart {
            view.fadeInProgress()
        }
        onError {
            view.showUpdateTime(0L)
            view.showConnectionError()
            view.showEmptyView()
            it.printStackTrace()
        }
        onSuccess { (lastUpdateTime, kpiList), _ ->
            val module = (screen as KpiDetailsPagerScreen).module
            val list = ArrayList(kpiList.map {
                val kpiScreen = module.assembleScreenUnsafe(KpiDetailsScreen::class.java)
                kpiScreen.arguments = KpiDetailsArguments(
                    title = it.get<TitleComponent>()?.title,
                    kpiId = it.get<IdComponent>()?.id,
                    inRating = it.contains(InRatingComponent)
                )
                return@map kpiScreen
            })
            val customTitle = interactor.getCustomTitle()
            val allKpiScreen = module.assembleScreenUnsafe(KpiDetailsScreen::class.java)
            // The summary tab counts as in rating if any KPI in the list carries
            // InRatingComponent.
            allKpiScreen.arguments = KpiDetailsArguments(
                title = customTitle,
                kpiId = null,
                inRating = kpiList.firstOrNull { it.contains(InRatingComponent) } != null
            )
            list.add(0, allKpiScreen)
            view.setScreens(list)
            if (needScroll) {
                needScroll = false
                arguments.kpiId?.let {
                    // If no KPI matches, indexOfFirst gives -1 and the scroll lands on 0, the
                    // summary tab; a match at index 2 scrolls to tab 3.
                    val position = kpiList.indexOfFirst { it.get<IdComponent>()?.id == arguments.kpiId }
                    // Offset by one for the summary tab placed first
                    view.scrollTo(position + 1)
                }
            }
            view.hideEmptyView()
            view.showUpdateTime(lastUpdateTime)
        }
        onCompleted {
            view.fadeOutProgress()
        }
    }

    fun changedKpiTab() = analyticService.sendKpiTabSwitchEvent()

}
