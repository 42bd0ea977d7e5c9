/*
 * Routes navigation for the results module. Screens inside the module are pushed with forward or
 * made root with setRoot. Tests, surveys and learning program details in other modules are opened
 * by passing a formatter-built deeplink to ModuleManager.forward. On start, a parsed results
 * deeplink becomes a filter, a tab string and a module id, and screens are queued in order with
 * addScreenToBuffer, the home screen first.
 */
package com.elberex.results

import com.elberex.attestation.deeplinks.AttestationCategory
import com.elberex.attestation.deeplinks.AttestationFormatter
import com.elberex.attestation.deeplinks.AttestationFormatterArguments
import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.ResultType
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.learningprograms.deeplinks.LearningProgramFormatter
import com.elberex.learningprograms.deeplinks.LearningProgramFormatterArguments
import com.elberex.modules.ModuleManager
import com.elberex.results.deeplinks.ResultsParser
import com.elberex.results.deeplinks.WebUrlConsts
import com.elberex.results.screens.attestation_common.AttestationArguments
import com.elberex.results.screens.kpi.details.KpiDetailsPagerScreen
import com.elberex.results.screens.kpi.details.KpiDetailsScreenArguments
import com.elberex.results.screens.main.MainResultScreen
import com.elberex.results.screens.main.MainResultsScreenArguments
import com.elberex.results.screens.program_statistic.ProgramStatisticArgument
import com.elberex.results.screens.program_statistic.ProgramStatisticScreen
import com.elberex.results.screens.survey_scores.SurveyScoresScreen
import com.elberex.results.screens.test_scores.TestScoresScreen
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.routing.ScreenRouterState

import javax.inject.Inject

class ResultsAndroidRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>
) : BaseRouter(
    router
) {
    /**
     * Resolved from the application assembly on first access rather than injected, so the lookup
     * only happens when a cross-module navigation method runs.
     */
    private val moduleManager: ModuleManager by lazy {
        BaseApp.getApplication().getAssembly().getInstance(ModuleManager::class.java)
    }
    private val parser = ResultsParser()

    fun startTestScoresStat(material: MaterialListBean) {
        forward(TestScoresScreen::class.java, AttestationArguments(material))
    }

    fun startSurveyScoresStat(material: MaterialListBean) {
        forward(SurveyScoresScreen::class.java, AttestationArguments(material))
    }

    fun startTestScreen(
        moduleId: Int,
        materialId: Int
    ) {
        // Builds an attestation deeplink for the TESTS category and hands it to ModuleManager;
        // startSurveyScreen differs only in using INTERVIEWS.
        moduleManager.forward(
            AttestationFormatter().format(
                AttestationFormatterArguments(
                    moduleId,
                    AttestationCategory.TESTS,
                    materialId,
                    true
                )
            )
        )
    }

    fun startSurveyScreen(
        moduleId: Int,
        materialId: Int
    ) {
        moduleManager.forward(
            AttestationFormatter().format(
                AttestationFormatterArguments(
                    moduleId,
                    AttestationCategory.INTERVIEWS,
                    materialId,
                    true
                )
            )
        )
    }

    fun startKpiDetailsScreen(kpiCategoryId: Int?) {
        forward(KpiDetailsPagerScreen::class.java, KpiDetailsScreenArguments(kpiCategoryId))
    }

    fun startProgramStatisticScreen(id: Int, hasMaterials: Boolean){
        forward(
            ProgramStatisticScreen::class.java,
            ProgramStatisticArgument(id, hasMaterials)
        )
    }

    /**
     * Arguments are passed by name, so moduleId and id land correctly although their order differs
     * from this method's parameters; isSkipHomeScreen is always requested.
     */
    fun startProgramDetailsScreen(moduleId: Int, id: Int){
        moduleManager.forward(
            LearningProgramFormatter().format(
                LearningProgramFormatterArguments(learningProgramId = id, moduleId = moduleId, isSkipHomeScreen = true)
            )
        )
    }

    override fun createState(): ScreenRouterState? {
        return null
    }

    // Builds the screen stack for a results deeplink; without one, only the home screen is shown.
    override fun start(deeplink: Deeplink?) {
        deeplink?.let { data ->
            parser.parse(data).let {
                // Any filter value not listed maps to ResultType.None, so a deeplink without a
                // recognized filter opens the home screen unfiltered.
                val filterType = when (it.getFilter()) {
                    WebUrlConsts.Filter.Test -> ResultType.Test
                    WebUrlConsts.Filter.Survey -> ResultType.Survey
                    WebUrlConsts.Filter.Events -> ResultType.Events
                    WebUrlConsts.Filter.LearningPrograms -> ResultType.LearningPrograms
                    else -> ResultType.None
                }

                // A missing filter module id becomes 0, the same default startHomeScreen uses.
                val filterId = it.getFilterModuleId() ?: 0

                // Used as an expression without else, so the compiler requires these branches to
                // cover every value getTab can return; a new Tab constant needs a branch here.
                val tabId = when (it.getTab()) {
                    WebUrlConsts.Tab.LEARNING -> "learning"
                    WebUrlConsts.Tab.CERTIFICATES -> "certificates"
                    WebUrlConsts.Tab.KPI -> "kpi"
                }

                addScreenToBuffer {
                    startHomeScreen(tabId, filter = filterType, filterModuleId = filterId)
                }

                val entityId = it.getId()

                // A details screen is stacked above the home screen only for the kpi tab with an
                // id: tab KPI with id 5 yields home, then KpiDetailsPagerScreen for category 5,
                // while an id on the learning tab is ignored.
                if (entityId != null && tabId == "kpi") {
                    addScreenToBuffer {
                        startKpiDetailsScreen(entityId)
                    }
                }
            }
        }

        // Needed because the let block above is skipped for null; a null deeplink gives the home
        // screen with no tab, filter None and module id 0.
        if (deeplink == null) {
            addScreenToBuffer {
                startHomeScreen()
            }
        }
    }

    /**
     * setRoot replaces the stack with MainResultScreen; the defaults serve the no-deeplink case.
     */
    private fun startHomeScreen(tabId: String? = null, filter: ResultType = ResultType.None,
                                filterModuleId: Int = 0) {
        setRoot(
            MainResultScreen::class.java,
            arguments = MainResultsScreenArguments(
                filter = filter, tab = tabId, filterModuleId = filterModuleId
            )
        )
    }
}
