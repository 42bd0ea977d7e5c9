/*
 * Wraps the Retrofit interface MyTeamRetrofitApi, which the base class builds from the injected
 * URL and client, behind one method per endpoint. Most methods are suspend calls that return the
 * response bean unchanged. A few of them first run the bean through ErrorChecker.
 * getUsersByFilters is the only method that returns an Rx Single: it goes through the checkErrors
 * extension and then the shared converter. Both filter-based methods send a JSON body built by
 * mapToFilterRequest from the form and group filter trees, and createGson adds the deserializers
 * that the responses need.
 */
package com.elberex.myteam.services

import com.elberex.authorization.beans.requests.GroupsDto
import com.elberex.core.data.FilterState
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.core.utils.tree_structure.TreeNode
import com.elberex.core.utils.tree_structure.multinode.MultiTreeNode
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.core.view.results_widget.WidgetDataDeserializer
import com.elberex.core.view.results_widget.WidgetDeserializer
import com.elberex.myteam.data.AveragePassingResponse
import com.elberex.myteam.data.ReportMaterialsResponse
import com.elberex.myteam.data.TeamResultsResponse
import com.elberex.myteam.data.UserActivityResponse
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.form.FormFilterRepository
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group.GroupFilterRepository
import com.elberex.myteam.services.dtos.answers.AnswersResponse
import com.elberex.myteam.services.dtos.answers.Option
import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsDto
import com.elberex.myteam.services.dtos.employee_details.ReportListDto
import com.elberex.myteam.services.dtos.employee_materials.EmployeeMaterialsResponse
import com.elberex.myteam.services.dtos.employees.EmployeesResponse
import com.elberex.myteam.services.dtos.employees.UsersByFiltersResponse
import com.elberex.myteam.services.dtos.filter.GroupsHierarchyResponse
import com.elberex.myteam.services.dtos.filter.MyTeamFilterItemResponse
import com.elberex.myteam.services.dtos.filter.MyTeamFilterResponse
import com.elberex.myteam.services.dtos.filter.SaveUserFilterDto
import com.elberex.myteam.services.dtos.filter.UserFilterDto
import com.elberex.myteam.services.dtos.filter.UserFiltersListDto
import com.elberex.myteam.services.dtos.filter.UsersCountResponse
import com.elberex.myteam.services.dtos.material_details.MaterialFullDetailsResponse
import com.elberex.myteam.services.dtos.material_details.ProgramDetailsResponse
import com.elberex.myteam.services.dtos.material_details.ProgramMaterialResponse
import com.elberex.myteam.services.dtos.materials.MaterialsResponse
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.Single
import java.util.LinkedList
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Response

/**
 * Injected as a singleton; the URL, client and event bus go only to the base class, while
 * converter and errorChecker are kept for the methods below.
 */
@Singleton
class MyTeamApiService @Inject constructor(
        @BaseUrl baseUrl: String,
        okClient: OkHttpClient,
        eventBus: AppEventBus,
        private val converter: MyTeamConverter,
        private val errorChecker: ErrorChecker
) : RetrofitInteractorService<MyTeamRetrofitApi>(baseUrl, okClient, eventBus) {

    /**
     * Each deserializer gets a lambda returning gson rather than the value itself, so the Gson
     * instance is read only when the deserializer invokes the lambda.
     */
    override fun createGson(): GsonBuilder {
        return super.createGson()
                .registerTypeAdapter(WidgetData::class.java, WidgetDataDeserializer { gson })
                .registerTypeAdapter(Option::class.java, AnswerDeserializer { gson })
                .registerTypeAdapter(Widget::class.java, WidgetDeserializer { gson })
    }

    /**
     * Tells the base class which interface to instantiate as retrofitService; every call below
     * goes through that instance.
     */
    override fun getServiceClass(): Class<MyTeamRetrofitApi> {
        return MyTeamRetrofitApi::class.java
    }

    suspend fun getMaterials(managerId: Int): MaterialsResponse {
        return retrofitService.getMaterials(managerId)
    }

    /**
     * The raw employees response is turned into list beans by the same converter method that
     * getUsersByFilters uses at its last step.
     */
    suspend fun getEmployees(managerId: Int): List<EmployeeListBean> {
        return converter.mapToListEmployeeListBean(retrofitService.getAllEmployees(managerId))
    }

    /**
     * Every branch of getPathFromContentType returns its receiver, so the content type string
     * reaches the path segment exactly as the caller passed it.
     */
    suspend fun getMaterialEmployeesNew(contentType: String, trainingId: Int, managerId: Int): MaterialFullDetailsResponse {
        return retrofitService.getEmployeesForMaterialNew(contentType.getPathFromContentType(), trainingId, managerId)
    }

    /**
     * Same endpoint as getSurveyAnswersList; here the caller supplies the content type, which
     * selects the path.
     */
    suspend fun getAnswers(contentType: String, trainingId: Int, userId: Int, managerId: Int): AnswersResponse {
        return retrofitService.getAnswers(contentType.getPathFromContentType(), trainingId, userId, managerId)
    }

    suspend fun getSurveyAnswersList(surveyId: Int, userId: Int, managerId: Int): AnswersResponse {
        // Equivalent to getAnswers("interviews", surveyId, userId, managerId), since that path is
        // passed through unchanged.
        return retrofitService.getAnswers("interviews", surveyId, userId, managerId)
    }

    /**
     * Routes failures through ErrorChecker on both paths. For an HTTP error with a response body,
     * the raw Response is cast to a string-typed bean and checked. For a successful emission that
     * is a BaseElberexBean, the bean itself is checked before it is passed on unchanged.
     */
    private fun <T> Single<T>.checkErrors(): Single<T> {
        // doOnError only adds a side effect: the original error still reaches the subscriber after
        // the check. An HttpException without a response is not checked.
        return this.doOnError {
            when (it) {
                is HttpException -> {
                    if (it.response() != null) {
                        errorChecker.checkError(it.response() as Response<BaseElberexBean<String, String>>)
                    }
                }
            }
        }.map {
            // Any exception thrown by checkError inside map turns the Single into an error;
            // emissions that are not beans pass through untouched.
            when (it) {
                is BaseElberexBean<*, *> -> {
                    errorChecker.checkError(it)
                }
            }
            return@map it
        }
    }

    suspend fun getInfoEmployee(employeeId: Int, managerId: Int): BaseElberexBean<EmployeeDetailsDto, Any> {
        // Checked before it is returned, unlike getEmployeeMaterials and getReports, which return
        // the bean without a check.
        val data = retrofitService.getInfoEmployee(employeeId, managerId)
        errorChecker.checkError(data)
        return data
    }

    suspend fun getEmployeeMaterials(userId: Int, managerId: Int): BaseElberexBean<EmployeeMaterialsResponse, Any> {
        return retrofitService.getEmployeeMaterials(userId, managerId)
    }

    suspend fun getReports(managerId: Int): BaseElberexBean<ReportListDto, Any> {
        return retrofitService.getReports(managerId)
    }

    /**
     * All three arguments may be null and are forwarded as is; moduleId defaults to null when
     * omitted.
     */
    suspend fun getMaterialsPassing(
            managerId: Int?,
            type: String?,
            moduleId: Int? = null
    ): BaseElberexBean<ReportMaterialsResponse, Any> {
        return retrofitService.getMaterialsPassing(managerId, type, moduleId)
    }

    suspend fun getUserActivity(managerId: Int?): BaseElberexBean<UserActivityResponse, Any> {
        return retrofitService.getUserActivity(managerId)
    }

    suspend fun getAveragePassing(
            managerId: Int?
    ): BaseElberexBean<AveragePassingResponse, Any> {
        return retrofitService.getAveragePassing(managerId)
    }

    suspend fun getTeamResults(managerId: Int?): BaseElberexBean<TeamResultsResponse, Any> {
        return retrofitService.getTeamResults(managerId)
    }

    suspend fun getProgramMaterials(
            userId: Int,
            programId: Int,
            managerId: Int?
    ): BaseElberexBean<ProgramDetailsResponse, Any> {
        val data = retrofitService.getProgramDetails(userId, programId, managerId)
        errorChecker.checkError(data)
        return data
    }

    suspend fun getProgramMaterial(
            userId: Int,
            programId: Int,
            materialId: Int,
            managerId: Int?
    ): BaseElberexBean<ProgramMaterialResponse, Any> {
        val data = retrofitService.getProgramMaterial(userId, programId, materialId, managerId)
        errorChecker.checkError(data)
        return data
    }

    suspend fun getFilters(managerId: Int): BaseElberexBean<MyTeamFilterResponse, Any> {
        return retrofitService.getFilters(managerId)
    }

    /**
     * The body holds only the parts that are present. For example, id=5 and search="ab" give
     * {"question_ids":[5],"search":"ab"}, while a null id with a null or empty search gives {}.
     * page defaults to 0.
     */
    suspend fun getFilterForm(page: Int = 0, managerId: Int? = null, id: Int? = null, search: String? = null): BaseMetaElberexBean<MyTeamFilterItemResponse, Any> {
        return retrofitService.getFilterFormAnswers(
                page, managerId,
                JsonObject().also { json ->
                    id?.let {
                        json.add("question_ids", JsonArray().also { array ->
                            array.add(it)
                        })
                    }
                    if (search?.isNotEmpty() == true) {
                        json.addProperty("search", search)
                    }
                }
        )
    }

    suspend fun getHierarchy(managerId: Int?, rootId: Int, page: Int): BaseElberexBean<GroupsHierarchyResponse, Any> {
        // rootId goes only into the JSON body built by the json helper; managerId and page are
        // passed as separate arguments.
        return retrofitService.getHierarchy(managerId, page, json(block = MyTeamApiServiceGetHierarchyClosure2(rootId)))
    }

    suspend fun getFilterGroupItems(page: Int, managerId: Int?, groupId: Int?, groupType: String?, searchQuery: String?): BaseMetaElberexBean<MyTeamFilterItemResponse, Any> {
        return retrofitService.getFilterGroupItems(page, managerId, groupId, groupType, searchQuery)
    }

    fun getUsersByFilters(
            managerId: Int,
            formFilter: MultiTreeNode<FormFilterRepository.FormFilterBody>,
            groupFilter: MultiTreeNode<GroupFilterRepository.GroupFilterBody>
    ): Single<List<EmployeeListBean>> {
        // The two trees are serialised into one body with a "filter" object holding "forms" and
        // "groups"; getUsersCount sends the same body.
        return retrofitService.getEmployeesByFilters(managerId, formFilter.mapToFilterRequest(groupFilter))
                .checkErrors()
                // the users list comes wrapped in the filter response
                .map { response ->
                    EmployeesResponse().apply {
                        success = (response.success as UsersByFiltersResponse).users
                        error = response.error
                    }
                }
                .map(converter::mapToListEmployeeListBean)
    }

    suspend fun getUsersCount(
            managerId: Int?,
            formFilter: MultiTreeNode<FormFilterRepository.FormFilterBody>,
            groupFilter: MultiTreeNode<GroupFilterRepository.GroupFilterBody>
    ): BaseElberexBean<UsersCountResponse, Any> {
        // Uses the same request body as getUsersByFilters but a different endpoint, and returns a
        // plain suspend result with no checkErrors step.
        return retrofitService.getUserList(managerId, formFilter.mapToFilterRequest(groupFilter))
    }

    suspend fun getRootGroups(page: Int): BaseMetaElberexBean<GroupsDto, Any> {
        // Checked like getInfoEmployee before being returned.
        val data = retrofitService.getRootGroups(page)
        errorChecker.checkError(data)
        return data
    }

    suspend fun getUserFilters(filterName: String? = null): BaseElberexBean<UserFiltersListDto, Any> {
        return retrofitService.getUserFilters(filterName)
    }

    suspend fun saveUserFilter(filter: UserFilterDto): BaseElberexBean<SaveUserFilterDto, Any> {
        return retrofitService.saveUserFilter(filter)
    }

    /**
     * Receiver is the form tree. Each child of its root is a question whose own children are
     * answers; questions with no children are skipped. A question's id, or 0 when null, maps to
     * the non-null values of its CHECKED answers; when ids repeat, toMap keeps the last one.
     * Questions with no checked answers are left out of "forms". Example: question 3 with "a"
     * checked and "b" unchecked, plus question 4 with nothing checked, gives
     * [{"id":3,"answers":["a"]}].
     */
    private fun MultiTreeNode<FormFilterRepository.FormFilterBody>.mapToFilterRequest(
            groupFilter: MultiTreeNode<GroupFilterRepository.GroupFilterBody>
    ): JsonObject {
        return JsonObject().also { json ->
            subtrees()
                    .filter { subtree -> subtree.subtrees().isNotEmpty() }
                    .map { subtree ->
                        (subtree.data().id ?: 0) to subtree.subtrees()
                                .filter { it.data().state == FilterState.CHECKED }
                                .mapNotNull { it.data().value }
                    }
                    .toMap()
                    .let { answers ->
                        json.add("filter", JsonObject().also { jsonFilter ->
                            jsonFilter.add("forms", answers.keys
                                    .filter { answers[it]?.isNotEmpty() == true }
                                    .map { answer ->
                                        JsonObject().also { jsonObject ->
                                            jsonObject.addProperty("id", answer)
                                            // answers[answer] cannot be null here, because answer
                                            // comes from the map's own keys; the fold just copies
                                            // the list into a JsonArray.
                                            jsonObject.add("answers", answers[answer]
                                                    ?.fold(JsonArray()) { jsonArray, item ->
                                                        jsonArray.add(item)
                                                        return@fold jsonArray
                                                    })
                                        }
                                    }
                                    .fold(JsonArray()) { jsonArray, item ->
                                        jsonArray.add(item)
                                        // Collects the per-question objects into the "forms"
                                        // array; with no qualifying questions the array is empty.
                                        return@fold jsonArray
                                    })
                            // Walks the whole group tree, keeps the CHECKED nodes that have an id,
                            // and buckets them by the id of their root group. groupBy keeps the
                            // order in which each root first appears.
                            jsonFilter.add(
                                    "groups", groupFilter.asSequence()
                                    .filter { node -> node.data().state == FilterState.CHECKED }
                                    .mapNotNull { node ->
                                        // the second node of the path is the root group
                                        val root = (groupFilter.path(node) as LinkedList<out TreeNode<GroupFilterRepository.GroupFilterBody>?>)[1]?.data()?.id
                                        // Nodes without an id are dropped, but a null root id is
                                        // kept and becomes its own bucket.
                                        node.data().id?.let { root to it }
                                    }
                                    .groupBy { it.first }
                                    .toList()
                                    .map { (root, pairs) ->
                                        JsonObject().also { jsonGroup ->
                                            jsonGroup.addProperty("root_id", root)
                                            // Example: checked groups 11 and 12 under root 7 give
                                            // {"root_id":7,"ids":[11,12],"ids_with_inheritance":[]}.
                                            jsonGroup.add("ids", pairs.map { it.second }
                                                    .fold(JsonArray()) { array, value ->
                                                        array.add(value)
                                                        return@fold array
                                                    })
                                            // ids_with_inheritance is always sent as an empty
                                            // array.
                                            jsonGroup.add("ids_with_inheritance", JsonArray())
                                        }
                                    }
                                    .fold(JsonArray()) { jsonArray, item ->
                                        jsonArray.add(item)
                                        // One object per root group; if no group is checked,
                                        // "groups" is an empty array, so the body still has both
                                        // keys.
                                        return@fold jsonArray
                                    }
                            )
                        })
                    }
        }
    }

    /**
     * Listed types and any other string alike come back unchanged, so the result always equals the
     * receiver.
     */
    private fun String.getPathFromContentType(): String {
        return when (this) {
            "interviews" -> "interviews"
            "events" -> "events"
            "tests" -> "tests"
            "learning_programs" -> "learning_programs"
            else -> this
        }
    }

}
