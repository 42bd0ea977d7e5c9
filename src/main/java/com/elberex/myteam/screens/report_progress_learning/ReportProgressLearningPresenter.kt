/*
 * Builds a pager of report screens for a manager's learning-materials progress: an overall
 * materials-passing page followed by one page per module. When the view is created it requests
 * materials passing, merges the success, not-started and failed lists into module positions,
 * passes them through the content-type filter provider and assembles a ReportsScreen per filtered
 * position. Each position's positionScreen equals its pager index, so lastPosition from the
 * arguments can be matched in listPositions to scroll back once.
 */
package com.elberex.myteam.screens.report_progress_learning

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.providers.FilterByContentTypeProvider
import com.elberex.core.providers.FilterContentByModuleId
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.data.ReportMaterialsResponse
import com.elberex.myteam.data.Reports
import com.elberex.myteam.screens.reports.ReportsArguments
import com.elberex.myteam.screens.reports.ReportsScreen
import com.elberex.screens.Screen
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

class ReportProgressLearningPresenter @Inject constructor() :
    Presenter<MyTeamAndroidRouter,
        ReportProgressLearningAndroidView,
        ReportProgressLearningInteractor,
        ReportProgressLearningScreenArgument>(), CoroutineScope {

    /**
     * Page to restore after loading; the initial value has positionScreen -1, which the scroll
     * check treats as nothing to restore.
     */
    private var lastPosition = ReportModulePosition(-1, Reports.TypeMaterialsPassingId, -1)

    /**
     * Every position added to the pager, in page order starting with the overall report, searched
     * for lastPosition.
     */
    private val listPositions = mutableListOf<ReportModulePosition>()

    private val filterByContentTypeProvider: FilterByContentTypeProvider by lazy {
        BaseApp.getApplication().getAssembly().getInstance(FilterByContentTypeProvider::class.java)
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    override fun viewCreated() {
        super.viewCreated()
        getReportList()
    }

    /**
     * A reportPosition passed in replaces the default page to restore.
     */
    override fun setArguments(arguments: ReportProgressLearningScreenArgument?) {
        super.setArguments(arguments)
        arguments?.reportPosition?.let {
            lastPosition = it
        }
    }

    fun getReportList() {
        if (!interactor.isOnline) {
            view.fadeOutProgress()
        }

        interactor.getMaterialsPassing(MainThreadEmitBuilder<BaseElberexBean<ReportMaterialsResponse, Any>>()
            .onStart {
                view.fadeInProgress()
            }
            .onSuccess { dto, _ ->

                val module = (screen as ReportProgressLearningScreen).module
                val screens: MutableList<Screen<*, *, *, *, *>> = mutableListOf()
                // first page is the overall materials passing report
                val reportsScreen = module.assembleScreenUnsafe(ReportsScreen::class.java).apply {
                    setArguments(ReportsArguments(Reports.TypeMaterialsPassingId, this@ReportProgressLearningPresenter.arguments.managerId))
                }
                screens.add(reportsScreen)
                // The overall page sits at pager index 0 and carries the -1 sentinel, so it never
                // triggers a scroll.
                listPositions.add(ReportModulePosition(-1, Reports.TypeMaterialsPassingId, -1))
                val modules = mutableListOf<ReportModulePosition>()
                dto.success.materials?.let { materials ->
                    val list = materials.success.orEmpty() +
                            materials.notStarted.orEmpty() +
                            materials.fail.orEmpty()
                    // Modules are numbered in encounter order as modules.size + 1, leaving index 0
                    // for the overall page; positions already present by ReportModulePosition
                    // equality are not added twice.
                    list.forEach { material ->
                        ReportModulePosition(material.moduleId,
                            convertType(material.type),
                            modules.size + 1,
                            material.moduleName).apply {
                            if (!modules.contains(this)) {
                                modules.add(this)
                            }
                        }
                    }
                }
                // The provider's result, not the raw materials, decides which module pages appear
                // and in what order; each module's type id is turned back into a content-type
                // string for it.
                val superFilters = filterByContentTypeProvider.getFilters(modules.map {
                    FilterContentByModuleId(convertToContentType(it.typeId), it.moduleId)
                })

                // Renumbered from scratch so positionScreen follows the filtered order: filters
                // for module 7 (tests) and module 9 (interviews) give positions 1 and 2, matching
                // pager indexes 1 and 2.
                modules.clear()

                superFilters.forEach {
                    modules.add(ReportModulePosition(
                        it.moduleId,
                        convertContentTypeToId(it.type),
                        modules.size + 1, it.title))
                }

                listPositions.addAll(modules)

                modules.forEach { position ->
                    val reports = module.assembleScreenUnsafe(ReportsScreen::class.java).apply {
                        setArguments(ReportsArguments(position.typeId, this@ReportProgressLearningPresenter.arguments.managerId, position.moduleId, position.moduleName))
                    }
                    screens.add(reports)
                }

                view.setScreens(screens)

                // Only a match with a real index scrolls; the sentinel and the overall page keep
                // -1 and are skipped.
                listPositions.find { it == lastPosition }?.let {
                    if (it.positionScreen != -1) {
                        view.scrollTo(it.positionScreen)
                        // Reset here and in the arguments so a later reload does not scroll again.
                        lastPosition = ReportModulePosition(-1, Reports.TypeMaterialsPassingId, -1)
                        arguments.reportPosition = lastPosition
                    }
                }

            }
            .onError {

            }
            .onCompleted {
                view.fadeOutProgress()
            }.build(), arguments.managerId)

    }

    /**
     * Unrecognised material types fall back to the overall materials-passing id.
     */
    private fun convertType(type: String): Int = when (type) {
        "tests" -> Reports.TypeMaterialsPassingTestsId
        "interviews" -> Reports.TypeMaterialsPassingSurveysId
        "learning_programs" -> Reports.TypeMaterialsPassingLearningProgramsId
        else -> Reports.TypeMaterialsPassingId
    }

    private fun convertContentTypeToId(type: String): Int = when (type) {
        "tests" -> Reports.TypeMaterialsPassingTestsId
        "interviews" -> Reports.TypeMaterialsPassingSurveysId
        "learning_programs" -> Reports.TypeMaterialsPassingLearningProgramsId
        else -> Reports.TypeMaterialsPassingId
    }

    /**
     * Reverse of the mappings above; any other id yields an empty string.
     */
    private fun convertToContentType(type: Int): String = when (type) {
        Reports.TypeMaterialsPassingTestsId -> "tests"
        Reports.TypeMaterialsPassingSurveysId -> "interviews"
        Reports.TypeMaterialsPassingLearningProgramsId -> "learning_programs"
        else -> ""
    }


}
