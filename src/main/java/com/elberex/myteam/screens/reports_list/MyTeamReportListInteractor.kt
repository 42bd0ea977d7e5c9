/*
 * Builds the flat row list for a team reports screen. getItems adds a fixed user-activity row and
 * loads materials-passing data for the given manager. It removes duplicate modules, sends them
 * through the content-type filter provider, and turns the filters that come back into numbered
 * module rows under a group header. A test-results group with two fixed rows always follows. The
 * three convert functions map between API type strings and Reports type ids in both directions,
 * and isOnline reads the network provider on its own.
 */
package com.elberex.myteam.screens.reports_list

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.providers.FilterByContentTypeProvider
import com.elberex.core.providers.FilterContentByModuleId
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.myteam.data.Reports
import com.elberex.myteam.screens.report_progress_learning.ReportModulePosition
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.screens.types.base.interactor.Interactor

class MyTeamReportListInteractor : Interactor() {

    /**
     * Each dependency is resolved from the application assembly on first use, not when the
     * interactor is built.
     */
    private val resourceProvider by lazy {
        BaseApp.getApplication().getAssembly().getInstance(MyTeamStringProvider::class.java)
    }

    private val networkProvider by lazy {
        BaseApp.getApplication().getAssembly()
            .getInstance(NetworkStateProvider::class.java)
    }

    private val api by lazy {
        BaseApp.getApplication().getAssembly().getInstance(MyTeamApiService::class.java)
    }

    private val filterByContentTypeProvider by lazy {
        BaseApp.getApplication().getAssembly()
            .getInstance(FilterByContentTypeProvider::class.java)
    }

    fun getItems(
        emitter: EmitListener<List<ComponentData>>,
        managerId: Int?,
    ) {
        // The block's last expression, componentDataList, is its result, so every row must be
        // added before that line.
        runCoroutineWithEmitter(emitter) {
            val componentDataList = mutableListOf<ComponentData>()

            val materialsPassingComponentDataList = mutableListOf<ComponentData>()
            val materialsPassingModuleList = mutableListOf<ReportModulePosition>()

            // Fixed report rows all carry IdComponent(-3), and this one comes first whatever the
            // API returns.
            componentDataList.add(ComponentData {
                +TypeIdComponent(Reports.TypeUsersActivityId)
                +IdComponent(-3)
                +TitleDescriptionComponent(resourceProvider.getUserActivityString(), "")
            })

            // Any Throwable from the request becomes null, so a failed call only drops the
            // materials section while the fixed rows still appear.
            val materialsPassingResponse = try {
                api.getMaterialsPassing(managerId = managerId, type = null)
            } catch (e: Throwable) {
                null
            }
            // The success, notStarted and fail lists are joined in that order, with null lists
            // treated as empty.
            materialsPassingResponse?.success?.let { resultsResponse ->
                (resultsResponse.materials?.success.orEmpty() +
                        resultsResponse.materials?.notStarted.orEmpty() +
                        resultsResponse.materials?.fail.orEmpty()).forEach {

                    // positionScreen is -1 for every entry here, because real positions are
                    // assigned only after filtering.
                    val reportModule = ReportModulePosition(
                        moduleId = it.moduleId,
                        typeId = convertType(it.type),
                        positionScreen = -1,
                        moduleName = it.moduleName
                    )

                    // Duplicates are judged by ReportModulePosition's equals, so the list keeps
                    // first-seen order.
                    if (!materialsPassingModuleList.contains(reportModule)) {
                        materialsPassingModuleList.add(reportModule)
                    }
                }
            }

            // Ids outside the three specific types map to an empty content type through
            // convertToContentType.
            val filters = filterByContentTypeProvider.getFilters(
                filters = materialsPassingModuleList.map {
                    FilterContentByModuleId(
                        contentType = convertToContentType(it.typeId),
                        moduleId = it.moduleId,
                    )
                }
            )
            // The list is cleared so the rows come only from the filters, in the order they come
            // back.
            materialsPassingModuleList.clear()
            // Positions are numbered in the order the filters come back
            filters.forEach {
                // The size is read before add, so positions run 1, 2, 3 and so on.
                materialsPassingModuleList.add(
                    ReportModulePosition(
                        moduleId = it.moduleId,
                        typeId = convertContentTypeToId(it.type),
                        positionScreen = materialsPassingModuleList.size + 1,
                        moduleName = it.title
                    )
                )
            }

            materialsPassingModuleList.forEach {
                // A null moduleName becomes an empty string in both the title and the module
                // component.
                materialsPassingComponentDataList.add(ComponentData {
                    +TypeIdComponent(it.typeId)
                    +IdComponent(it.moduleId)
                    +TitleDescriptionComponent(it.moduleName ?: "", "")
                    +ModuleComponent(it.moduleId, it.moduleName ?: "")
                })
            }

            // The group header and the "all" row are added only when at least one module row
            // exists.
            if (materialsPassingComponentDataList.size > 0) {
                componentDataList.add(
                    ComponentData {
                        +IsGroupComponent
                        +TitleDescriptionComponent(resourceProvider.getMaterialsPassingGroupTitle(), "")
                    }
                )

                componentDataList.add(
                    ComponentData {
                        +TypeIdComponent(Reports.TypeMaterialsPassingId)
                        +IdComponent(-3)
                        +TitleDescriptionComponent(resourceProvider.getMaterialsPassingAll(), "")
                    }
                )
                componentDataList.addAll(materialsPassingComponentDataList)
            }

            // The test-results group is added on every path, even when the materials request
            // failed.
            componentDataList.add(
                ComponentData {
                    +IsGroupComponent
                    +TitleDescriptionComponent(resourceProvider.getTestResultsTitle(), "")
                }
            )

            componentDataList.add(
                ComponentData {
                    +TypeIdComponent(Reports.TypeTestsAveragePassingId)
                    +IdComponent(-3)
                    +TitleDescriptionComponent(resourceProvider.getAverageResultsTitle(), "")
                }
            )

            componentDataList.add(
                ComponentData {
                    +TypeIdComponent(Reports.TypeTeamResultsId)
                    +IdComponent(-3)
                    +TitleDescriptionComponent(resourceProvider.getTeamResultsTitle(), "")
                }
            )

            componentDataList
        }
    }

    /**
     * Unknown strings fall back to the general materials-passing id, while "tests", for example,
     * maps to TypeMaterialsPassingTestsId.
     */
    private fun convertType(type: String): Int =
        when (type) {
            "tests" -> Reports.TypeMaterialsPassingTestsId
            "interviews" -> Reports.TypeMaterialsPassingSurveysId
            "learning_programs" -> Reports.TypeMaterialsPassingLearningProgramsId
            else -> Reports.TypeMaterialsPassingId
        }
    /**
     * Applies the same mapping as convertType, here to the type strings on the returned filters.
     */
    private fun convertContentTypeToId(type: String): Int =
        when (type) {
            "tests" -> Reports.TypeMaterialsPassingTestsId
            "interviews" -> Reports.TypeMaterialsPassingSurveysId
            "learning_programs" -> Reports.TypeMaterialsPassingLearningProgramsId
            else -> Reports.TypeMaterialsPassingId
        }

    /**
     * Inverts convertType for the three specific ids, so "interviews" goes to the surveys id and
     * back to "interviews". Any other id, including TypeMaterialsPassingId, gives an empty string.
     */
    private fun convertToContentType(type: Int): String =
        when (type) {
            Reports.TypeMaterialsPassingTestsId -> "tests"
            Reports.TypeMaterialsPassingSurveysId -> "interviews"
            Reports.TypeMaterialsPassingLearningProgramsId -> "learning_programs"
            else -> ""
        }

    /**
     * getItems never calls this, so callers check connectivity on their own.
     */
    fun isOnline() = networkProvider.isConnected()

}
