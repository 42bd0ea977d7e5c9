/*
 * Lists the requests behind the my team screens: employees with filtering and counts, an
 * employee's info, materials and programs, team materials and who took them, answers, reports,
 * filter sources and saved user filters. Every method but getEmployeesByFilters is a suspend
 * function; that one returns an RxJava Single. Most replies come wrapped in BaseElberexBean, and
 * the paged filter lists in BaseMetaElberexBean. Retrofit omits any query parameter passed as
 * null, so a null managerId sends no manager_id.
 */
package com.elberex.myteam.services

import com.elberex.authorization.beans.requests.GroupsDto
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.myteam.data.AveragePassingResponse
import com.elberex.myteam.data.ReportMaterialsResponse
import com.elberex.myteam.data.TeamResultsResponse
import com.elberex.myteam.data.UserActivityResponse
import com.elberex.myteam.services.dtos.answers.AnswersResponse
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
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The my team endpoints, relative to the base URL. The manager whose team is read goes in the
 * manager_id query; contentType is a path segment: tests, interviews, events or learning_programs.
 */
interface MyTeamRetrofitApi {

    /**
     * Because managerId is a non-null Int here, manager_id is always sent. The signature names the
     * reply class itself rather than BaseElberexBean.
     */
    @GET("myteam/employees")
    suspend fun getAllEmployees(@Query("manager_id") managerId: Int): EmployeesResponse

    /**
     * The only call that returns a Single, so it is subscribed to rather than called from a
     * coroutine. The body is the filter JSON as the caller builds it.
     */
    @POST("myteam/employees/filter")
    fun getEmployeesByFilters(
        @Query("manager_id") managerId: Int,
        @Body filter: JsonObject
    ): Single<BaseElberexBean<UsersByFiltersResponse, Any>>

    /**
     * Takes the same kind of filter body as getEmployeesByFilters but answers with a count
     * response. A null managerId drops manager_id.
     */
    @POST("myteam/employees/count")
    suspend fun getUserList(
        @Query("manager_id") managerId: Int?,
        @Body filter: JsonObject
    ): BaseElberexBean<UsersCountResponse, Any>

    @GET("myteam/employees/{userId}/info")
    suspend fun getInfoEmployee(
        @Path("userId") employeeId: Int,
        @Query("manager_id") managerId: Int
    ): BaseElberexBean<EmployeeDetailsDto, Any>

    @GET("myteam/employees/{userId}/materials")
    suspend fun getEmployeeMaterials(
        @Path("userId") userId: Int,
        @Query("manager_id") managerId: Int
    ): BaseElberexBean<EmployeeMaterialsResponse, Any>

    /**
     * Here and in getProgramMaterial, managerId is nullable, unlike in the employee info and
     * materials calls.
     */
    @GET("myteam/employees/{userId}/learning_programs/{programId}")
    suspend fun getProgramDetails(
        @Path("userId") userId: Int,
        @Path("programId") programId: Int,
        @Query("manager_id") managerId: Int?
    ): BaseElberexBean<ProgramDetailsResponse, Any>

    @GET("myteam/employees/{userId}/learning_programs/{programId}/materials/{materialId}")
    suspend fun getProgramMaterial(
        @Path("userId") userId: Int,
        @Path("programId") programId: Int,
        @Path("materialId") materialId: Int,
        @Query("manager_id") managerId: Int?
    ): BaseElberexBean<ProgramMaterialResponse, Any>

    @GET("myteam/materials")
    suspend fun getMaterials(@Query("manager_id") managerId: Int): MaterialsResponse

    /**
     * contentType fills a path segment, so a wrong value changes the URL itself rather than a
     * parameter.
     */
    @GET("myteam/{contentType}/{trainingId}/users")
    suspend fun getEmployeesForMaterialNew(
        @Path("contentType") contentType: String,
        @Path("trainingId") trainingId: Int,
        @Query("manager_id") managerId: Int
    ): MaterialFullDetailsResponse

    /**
     * AnswersResponse extends BaseElberexBean with a list of QuestionDto as its data, so this
     * reply is wrapped even though the signature doesn't show it.
     */
    @GET("myteam/{contentType}/{trainingId}/users/{userId}/answers")
    suspend fun getAnswers(
        @Path("contentType") contentType: String,
        @Path("trainingId") trainingId: Int,
        @Path("userId") userId: Int,
        @Query("manager_id") managerId: Int
    ): AnswersResponse

    @GET("myteam/reports")
    suspend fun getReports(@Query("manager_id") managerId: Int): BaseElberexBean<ReportListDto, Any>

    /**
     * All three queries are nullable, and each one passed as null is left out of the URL.
     */
    @GET("myteam/reports/materials_passing")
    suspend fun getMaterialsPassing(
        @Query("manager_id") managerId: Int?,
        @Query("type") type: String?,
        @Query("module_id") moduleId: Int?
    ): BaseElberexBean<ReportMaterialsResponse, Any>

    @GET("myteam/reports/users_activity")
    suspend fun getUserActivity(@Query("manager_id") managerId: Int?): BaseElberexBean<UserActivityResponse, Any>

    @GET("myteam/reports/tests_average_passing")
    suspend fun getAveragePassing(@Query("manager_id") managerId: Int?): BaseElberexBean<AveragePassingResponse, Any>

    @GET("myteam/reports/team_results")
    suspend fun getTeamResults(@Query("manager_id") managerId: Int?): BaseElberexBean<TeamResultsResponse, Any>

    @GET("myteam/filters")
    suspend fun getFilters(@Query("manager_id") managerId: Int): BaseElberexBean<MyTeamFilterResponse, Any>

    /**
     * page goes in the query and the criteria go in the JSON body.
     */
    @POST("myteam/filters/form_answers")
    suspend fun getFilterFormAnswers(
        @Query("page") page: Int,
        @Query("manager_id") managerId: Int?,
        @Body body: JsonObject
    ): BaseMetaElberexBean<MyTeamFilterItemResponse, Any>

    /**
     * Each null among managerId, groupId, groupType and search is left out of the query, while
     * page is always sent.
     */
    @GET("myteam/filters/groups")
    suspend fun getFilterGroupItems(
        @Query("page") page: Int,
        @Query("manager_id") managerId: Int?,
        @Query("group_id") groupId: Int?,
        @Query("group_type") groupType: String?,
        @Query("search") search: String?
    ): BaseMetaElberexBean<MyTeamFilterItemResponse, Any>

    /**
     * Unlike the other paged filter lists, this call returns a plain BaseElberexBean, not the meta
     * variant.
     */
    @POST("myteam/filters/groups/hierarchy")
    suspend fun getHierarchy(
        @Query("manager_id") managerId: Int?,
        @Query("page") page: Int,
        @Body body: JsonObject
    ): BaseElberexBean<GroupsHierarchyResponse, Any>

    /**
     * Takes only page, so no manager_id is sent, and the reply uses the authorization module's
     * GroupsDto.
     */
    @GET("myteam/filters/groups/root")
    suspend fun getRootGroups(@Query("page") page: Int): BaseMetaElberexBean<GroupsDto, Any>

    /**
     * A null filterName sends no name query.
     */
    @GET("myteam/user_filters")
    suspend fun getUserFilters(@Query("name") filterName: String?): BaseElberexBean<UserFiltersListDto, Any>

    /**
     * The UserFilterDto body is serialised by the configured converter, and the reply carries a
     * SaveUserFilterDto.
     */
    @POST("myteam/user_filters")
    suspend fun saveUserFilter(@Body filter: UserFilterDto): BaseElberexBean<SaveUserFilterDto, Any>
}
