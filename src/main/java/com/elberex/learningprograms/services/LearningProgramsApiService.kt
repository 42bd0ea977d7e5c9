/*
 * Wraps the learning-programs HTTP API for coroutine callers. A nested Retrofit interface declares
 * the endpoints, and the outer class's suspend methods build JSON request bodies, call that
 * interface through the inherited retrofitService, and in most cases pass the response to
 * errorChecker before returning it. Id lists are wrapped in a JSON object under a key such as
 * "learning_programs", "materials", "longreads" or "tests", and converted with the inherited gson.
 * Paging is not looped here: each call fetches the single page number the caller passes. The class
 * overrides createGson and getServiceClass so the base class can build its Gson and the Retrofit
 * interface instance.
 */
package com.elberex.learningprograms.services

import com.elberex.authorization.beans.requests.UpdateApkResponse
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.learn.AnswerDTO
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.AnswerDtoDeserializer
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.dto.CommentsResponseDto
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.learningprograms.data.api.response.FeedbackLightDto
import com.elberex.learningprograms.data.api.response.FeedbackListResponse
import com.elberex.learningprograms.data.api.response.FeedbackSingleResponse
import com.elberex.learningprograms.data.api.response.LearningProgramsResponse
import com.elberex.learningprograms.data.api.response.LearningProgramsUpdateResponse
import com.elberex.learningprograms.data.api.response.LongreadPageStatisticListDto
import com.elberex.learningprograms.data.api.response.LongreadPageUpdatedAtListDto
import com.elberex.learningprograms.data.api.response.LongreadPagesFilesResponse
import com.elberex.learningprograms.data.api.response.LongreadPagesUpdateResponse
import com.elberex.learningprograms.data.api.response.MaterialScormStatisticResponse
import com.elberex.learningprograms.data.api.response.MaterialsResponse
import com.elberex.learningprograms.data.api.response.MaterialsStatisticMetaResponse
import com.elberex.learningprograms.data.api.response.MaterialsStatisticUpdateResponse
import com.elberex.learningprograms.data.api.response.MaterialsUpdateResponse
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestQuestionsResponse
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestSectionsResponse
import com.elberex.learningprograms.data.api.response.ProgramStatisticsResponse
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Injected as a singleton. baseUrl, okHttpClient and eventBus are passed straight to
 * RetrofitInteractorService, and only errorChecker is kept as a field of this class.
 */
@Singleton
@Suppress("TooManyFunctions")
class LearningProgramsApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus,
    private val errorChecker: ErrorChecker
): RetrofitInteractorService<LearningProgramsApiService.ILearningProgramsRetrofit>(baseUrl, okHttpClient, eventBus) {

    interface ILearningProgramsRetrofit {
        /**
         * Only some POST endpoints set an explicit JSON Content-Type header; the others rely on
         * whatever the converter sends.
         */
        @POST("learning-programs")
        @Headers("Content-Type: application/json")
        suspend fun getLearningPrograms(
            @retrofit2.http.Query("module_id") moduleId: Int,
            @retrofit2.http.Body ids: JsonElement,
            @retrofit2.http.Query("page") page: Int
        ): LearningProgramsResponse

        /**
         * Takes the same module_id, page and body shape as learning-programs but posts to the
         * statistics path and returns ProgramStatisticsResponse.
         */
        @POST("learning-programs/stat")
        suspend fun getProgramStatistics(
            @retrofit2.http.Query("module_id") moduleId: Int,
            @retrofit2.http.Body ids: JsonElement,
            @retrofit2.http.Query("page") page: Int
        ): ProgramStatisticsResponse

        @GET("learning-programs/updates")
        suspend fun getLearningProgramsUpdates(
            @retrofit2.http.Query("module_id") moduleId: Int,
            @retrofit2.http.Query("page") page: Int
        ): LearningProgramsUpdateResponse

        /**
         * Returns the same LearningProgramsUpdateResponse type as the program updates call, so
         * both update feeds are parsed by one model.
         */
        @GET("learning-programs/stat/updates")
        suspend fun getProgramStatisticUpdates(
            @retrofit2.http.Query("module_id") moduleId: Int,
            @retrofit2.http.Query("page") page: Int
        ): LearningProgramsUpdateResponse

        /**
         * Overloaded by parameters: this GET variant sends no body, and the POST variant below
         * sends an id list.
         */
        @GET("materials")
        suspend fun getMaterials(
            @retrofit2.http.Query("page") page: Int
        ): MaterialsResponse

        @POST("materials")
        @Headers("Content-Type: application/json")
        suspend fun getMaterials(
            @retrofit2.http.Body ids: JsonElement,
            @retrofit2.http.Query("page") page: Int
        ): MaterialsResponse

        @GET("materials/updates")
        suspend fun getMaterialsUpdate(
            @retrofit2.http.Query("page") page: Int
        ): MaterialsUpdateResponse

        /**
         * POST counterpart of the GET above. It is chosen when the caller supplies specific
         * material ids.
         */
        @POST("materials/updates")
        suspend fun getMaterialsUpdate(
            @retrofit2.http.Body materials: JsonElement,
            @retrofit2.http.Query("page") page: Int
        ): MaterialsUpdateResponse

        @GET("materials/stat/updates")
        suspend fun getMaterialsStatisticUpdate(
            @retrofit2.http.Query("page") page: Int
        ): MaterialsStatisticUpdateResponse

        /**
         * Uses the plain Body and Query imports, which are the same Retrofit annotations as the
         * fully qualified ones used elsewhere.
         */
        @POST("materials/stat")
        @Headers("Content-Type: application/json")
        suspend fun getMaterialsStatistic(
            @Body ids: JsonElement,
            @Query("page") page: Int
        ): MaterialsStatisticMetaResponse

        /**
         * Has no page parameter, so the whole statistics batch is sent in one request.
         */
        @POST("materials/stat/update")
        suspend fun sendMaterialStatistic(
            @retrofit2.http.Body materials: JsonObject
        ): MaterialsStatisticMetaResponse

        /**
         * Scoped by module_id; the materials and is-checked counterpart below takes no module_id.
         */
        @POST("learning-programs/stat/clear-is-new")
        suspend fun sendIsNew(
            @retrofit2.http.Query("module_id") moduleId: Int,
            @retrofit2.http.Body materials: JsonObject
        ): BaseElberexBean<Int, Any?>

        @POST("materials/stat/clear-is-checked")
        suspend fun sendDropChecked(
            @retrofit2.http.Body materials: JsonObject
        ): BaseElberexBean<Int, Any?>

        @POST("materials/tests/questions")
        suspend fun getMaterialTestQuestions(
            @retrofit2.http.Body body: JsonObject,
            @retrofit2.http.Query("page") page: Int
        ): ProgramMaterialTestQuestionsResponse

        @POST("materials/tests/sections")
        suspend fun getMaterialTestQuestionSections(
            @retrofit2.http.Body body: JsonObject,
            @retrofit2.http.Query("page") page: Int
        ): ProgramMaterialTestSectionsResponse

        /**
         * The page parameter is nullable: a null page leaves the page parameter out of the URL,
         * while 0 sends page=0.
         */
        @POST("materials/longreads/pages/files")
        suspend fun getLongreadPagesFiles(
            @Body body: JsonObject,
            @Query("page") page: Int?
        ): LongreadPagesFilesResponse

        @POST("materials/longreads/pages/stat")
        suspend fun getLongreadPagesStatistic(
            @Body body: JsonObject,
            @Query("page") page: Int
        ): BaseElberexBean<LongreadPageStatisticListDto, Any?>

        @POST("materials/longreads/pages/stat/updates")
        suspend fun getLongreadPagesStatisticUpdatedAt(
            @Body body: JsonObject,
            @Query("page") page: Int
        ): BaseElberexBean<LongreadPageUpdatedAtListDto, Any?>

        @POST("materials/longreads/pages/updates")
        suspend fun getLongreadPagesUpdatedAt(
            @Body body: JsonObject,
            @Query("page") page: Int?
        ): LongreadPagesUpdateResponse

        @Headers("Content-Type: application/json")
        @POST("check-version")
        suspend fun getUpdatedVersion(@Body json: JsonElement): UpdateApkResponse

        @POST("learning-programs/feedback")
        suspend fun sendFeedback(
            @retrofit2.http.Query("module_id") moduleId: Int,
            @Body feedbackList: JsonObject
        ): BaseElberexBean<Int, Any?>

        /**
         * programId fills the {programId} segment, for example 12 gives
         * learning-programs/12/feedback?page=1.
         */
        @GET("learning-programs/{programId}/feedback")
        suspend fun getFeedback(
            @Path("programId") programId: Int,
            @Query("page") page: Int
        ): BaseElberexBean<FeedbackListResponse, Any>

        @GET("learning-programs/{programId}/feedback/current-user-feedback")
        suspend fun getCurrentUserFeedback(
            @Path("programId") programId: Int
        ): BaseElberexBean<FeedbackSingleResponse, Any>

        /**
         * A null offset or commentId is left out of the URL.
         */
        @GET("learning_program/{entity_id}/comments")
        suspend fun getProgramComments(
            @Path("entity_id") id: Int,
            @Query("offset") offset: Int?,
            @Query("comment_id") commentId: Int?,
        ): BaseElberexBean<CommentsResponseDto, Any?>

        /**
         * Declares no return type, so the call returns Unit and no response body is parsed.
         */
        @POST("learning_program/{entity_id}/comments/clear-is-new")
        suspend fun sendIsNewComment(
            @Path("entity_id") id: Int,
            @Body comments: JsonObject
        )

        @POST("learning_program/{entity_id}/add-comment")
        suspend fun sendMessageComment(
            @Path("entity_id") id: Int,
            @Body text: JsonObject
        ): BaseElberexBean<Int, Any>

        @POST("materials/scorm/list")
        suspend fun getScormStatisticByMaterialIds(
            @retrofit2.http.Body ids: JsonElement,
            @retrofit2.http.Query("page") page: Int
        ): MaterialScormStatisticResponse
    }

    /**
     * Example: moduleId 3, ids [1, 2] and page 1 send POST learning-programs?module_id=3&page=1
     * with the body {"learning_programs": [1, 2]}.
     */
    suspend fun getLearningPrograms(
        moduleId: Int,
        ids: List<Int>,
        page: Int
    ): LearningProgramsResponse {
        val learningPrograms = JsonObject()
        learningPrograms.add("learning_programs", gson.toJsonTree(ids))

        val response = retrofitService.getLearningPrograms(
            moduleId,
            ids = learningPrograms,
            page
        )
        // The response is handed to errorChecker before it reaches the caller, and the same object
        // is then returned unchanged.
        errorChecker.checkError(response)
        return response
    }

    suspend fun getProgramStatistic(
        moduleId: Int,
        ids: List<Int>,
        page: Int
    ): ProgramStatisticsResponse {
        // Builds the same body shape as getLearningPrograms, using apply instead of separate
        // statements.
        val learningPrograms = JsonObject().apply {
            add("learning_programs", gson.toJsonTree(ids))
        }

        val response = retrofitService.getProgramStatistics(moduleId, ids = learningPrograms, page)
        errorChecker.checkError(response)
        return response
    }

    suspend fun getLearningProgramsUpdates(
        moduleId: Int,
        page: Int
    ): LearningProgramsUpdateResponse {
        val response = retrofitService.getLearningProgramsUpdates(moduleId, page)
        errorChecker.checkError(response)
        return response
    }

    suspend fun getProgramStatisticUpdates(
        moduleId: Int,
        page: Int
    ): LearningProgramsUpdateResponse {
        val response = retrofitService.getProgramStatisticUpdates(moduleId, page)
        errorChecker.checkError(response)
        return response
    }

    suspend fun getMaterials(page: Int): MaterialsResponse {
        val response = retrofitService.getMaterials(page)
        errorChecker.checkError(response)
        return response
    }

    /**
     * The ids go under the "materials" key. For example, ids [4, 7] produce {"materials": [4, 7]}.
     */
    suspend fun getMaterials(ids: List<Int>, page: Int): MaterialsResponse {
        val materials = JsonObject()
        materials.add("materials", gson.toJsonTree(ids))

        val response = retrofitService.getMaterials(ids = materials, page)
        errorChecker.checkError(response)
        return response
    }

    /**
     * The return type is inferred as MaterialsUpdateResponse from both branches. An empty ids
     * list, which is also the default, selects the GET endpoint.
     */
    suspend fun getMaterialsUpdate(
        page: Int,
        ids: List<Int> = emptyList()
    ) = if (ids.isEmpty()) {
        // This branch returns the GET result without passing it through errorChecker.
        retrofitService.getMaterialsUpdate(page)
    } else {
        // A non-empty list goes into the POST body, for example ids [5] give {"materials": [5]},
        // and only this branch calls errorChecker.
        val materials = JsonObject()
        materials.add("materials", gson.toJsonTree(ids))
        val response = retrofitService.getMaterialsUpdate(materials, page)
        errorChecker.checkError(response)
        response
    }

    suspend fun getMaterialsStatistic(ids: List<Int>, page: Int):
            MaterialsStatisticMetaResponse {
        val materials = JsonObject()
        materials.add("materials", gson.toJsonTree(ids))
        val response = retrofitService.getMaterialsStatistic(materials, page)
        errorChecker.checkError(response)
        return response
    }

    /**
     * Wraps the ids under "longreads" and returns the Retrofit result directly, without
     * errorChecker.
     */
    suspend fun getLongreadPageStatistic(ids: List<Int>, page: Int): BaseElberexBean<LongreadPageStatisticListDto, Any?> {
        val body = JsonObject()
        body.add("longreads", gson.toJsonTree(ids))
        return retrofitService.getLongreadPagesStatistic(body, page)
    }

    /**
     * Uses the same body as getLongreadPageStatistic but posts to the stat/updates path and checks
     * the response through errorChecker.
     */
    suspend fun getLongreadPageStatisticUpdate(ids: List<Int>, page: Int): BaseElberexBean<LongreadPageUpdatedAtListDto, Any?> {
        val body = JsonObject()
        body.add("longreads", gson.toJsonTree(ids))
        val response = retrofitService.getLongreadPagesStatisticUpdatedAt(body, page)
        errorChecker.checkError(response)
        return response
    }

    /**
     * page defaults to 1 here, while the longread page methods below default to 0.
     */
    suspend fun getScormStatisticByMaterialIds(
        ids: List<Int>,
        page: Int = 1
    ): MaterialScormStatisticResponse {
        // The body is produced by the json helper with
        // LearningProgramsApiServiceGetScormStatisticByMaterialIdsClosure2(ids) applied to its
        // receiver. The result is returned without errorChecker.
        val body = json { LearningProgramsApiServiceGetScormStatisticByMaterialIdsClosure2(ids)(this) }
        return retrofitService.getScormStatisticByMaterialIds(
            ids = body,
            page = page
        )
    }

    suspend fun getMaterialsStatisticUpdate(page: Int): MaterialsStatisticUpdateResponse {
        val response = retrofitService.getMaterialsStatisticUpdate(page)
        errorChecker.checkError(response)
        return response
    }

    /**
     * The caller supplies ready-made JsonObject entries; this method only builds the outer body
     * from them and sends it in one request.
     */
    suspend fun sendMaterialsStatistic(
        materials: List<JsonObject>
    ): MaterialsStatisticMetaResponse {
        val materialsToSync = json {
            LearningProgramsApiServiceSendMaterialsStatisticClosure2(materials)(this)
        }

        return retrofitService.sendMaterialStatistic(materials = materialsToSync)
    }

    /**
     * moduleId goes into the query string, and the item ids go into the body built by
     * LearningProgramsApiServiceSendIsNewClosure2.
     */
    suspend fun sendIsNew(moduleId: Int, items: List<Int>): BaseElberexBean<Int, Any?> {
        val materials = json {
            LearningProgramsApiServiceSendIsNewClosure2(items)(this)
        }

        val response =  retrofitService.sendIsNew(moduleId, materials = materials)
        errorChecker.checkError(response)
        return response
    }

    /**
     * Posts to materials/stat/clear-is-checked with no module_id, unlike sendIsNew.
     */
    suspend fun sendIsChecked(items: List<Int>): BaseElberexBean<Int, Any?> {
        val materials = json {
            LearningProgramsApiServiceSendIsCheckedClosure2(items)(this)
        }

        val response = retrofitService.sendDropChecked(materials = materials)
        errorChecker.checkError(response)
        return response
    }

    /**
     * Example: ids [9] and page 2 post {"tests": [9]} to materials/tests/questions?page=2. The
     * result is returned without errorChecker.
     */
    suspend fun getMaterialTestQuestions(
        ids: List<Int>,
        page: Int
    ): ProgramMaterialTestQuestionsResponse {
        val materials = JsonObject()
        materials.add("tests", gson.toJsonTree(ids))
        return retrofitService.getMaterialTestQuestions(materials, page)
    }

    /**
     * Builds the same "tests" body as getMaterialTestQuestions but targets the sections endpoint.
     */
    suspend fun getMaterialTestSections(
        ids: List<Int>,
        page: Int
    ): ProgramMaterialTestSectionsResponse {
        val body = JsonObject()
        body.add("tests", gson.toJsonTree(ids))
        return retrofitService.getMaterialTestQuestionSections(body, page)
    }

    /**
     * Starts from the base class's builder and adds AnswerDtoDeserializer for AnswerDTO. The
     * deserializer gets a lambda instead of the gson value, so gson is read only when the
     * deserializer calls it, not while this builder is being set up.
     */
    override fun createGson(): GsonBuilder {
        return super.createGson()
            .registerTypeAdapter(AnswerDTO::class.java, AnswerDtoDeserializer { gson })
    }

    /**
     * Gives the base class the interface type it uses to create retrofitService.
     */
    override fun getServiceClass() = ILearningProgramsRetrofit::class.java

    /**
     * moduleId goes into the query string, and the feedback list becomes the body through
     * LearningProgramsApiServiceSendFeedbackClosure2.
     */
    suspend fun sendFeedback(
        moduleId: Int,
        feedback: List<FeedbackLightDto>
    ): BaseElberexBean<Int, Any?> {
        val body = json { LearningProgramsApiServiceSendFeedbackClosure2(feedback)(this) }
        val response = retrofitService.sendFeedback(
            moduleId = moduleId,
            feedbackList = body
        )
        errorChecker.checkError(response)
        return response
    }

    suspend fun getFeedback(
        programId: Int,
        page: Int
    ): BaseElberexBean<FeedbackListResponse, Any> {
        return retrofitService.getFeedback(programId, page)
    }

    /**
     * The moduleId argument fills the {programId} path segment of current-user-feedback.
     */
    suspend fun getCurrentUserFeedback(moduleId: Int): BaseElberexBean<FeedbackSingleResponse, Any> {
        return retrofitService.getCurrentUserFeedback(moduleId)
    }

    /**
     * With the default page of 0 the request carries page=0, and passing null drops the page
     * parameter from the URL.
     */
    suspend fun getLongreadPagesFiles(
        ids: List<Int>,
        page: Int? = 0
    ): LongreadPagesFilesResponse {
        // The body is built by the json helper from the "longreads" key and the gson tree of ids.
        return retrofitService.getLongreadPagesFiles(
            body = json {
                "longreads" to gson.toJsonTree(ids)
            },
            page = page
        )
    }

    /**
     * Builds the same request shape and uses the same page handling as getLongreadPagesFiles, but
     * against the pages/updates endpoint.
     */
    suspend fun getLongreadPagesUpdatedAt(
        ids: List<Int>,
        page: Int? = 0
    ): LongreadPagesUpdateResponse {
        return retrofitService.getLongreadPagesUpdatedAt(
            body = json {
                "longreads" to gson.toJsonTree(ids)
            },
            page = page
        )
    }

    /**
     * Forwards the nullable offset and commentId unchanged, so a null from the caller leaves that
     * parameter out of the URL.
     */
    suspend fun getProgramComments(
        id: Int,
        offset: Int?,
        commentId: Int?
    ): BaseElberexBean<CommentsResponseDto, Any?>
        = retrofitService.getProgramComments(
            id = id, offset = offset, commentId = commentId
    )

    /**
     * Returns Unit because the interface method declares no result. The comment ids are wrapped by
     * LearningProgramsApiServiceSendProgramCommentsIsNewClosure2.
     */
    suspend fun sendProgramCommentsIsNew(id: Int, commentIds: List<Int>): Unit
        = retrofitService.sendIsNewComment(id = id, comments = json {
            LearningProgramsApiServiceSendProgramCommentsIsNewClosure2(commentIds)(this)
    })

    /**
     * parentId defaults to null. Both message and parentId go into
     * LearningProgramsApiServiceSendProgramCommentClosure2 to build the body for add-comment.
     */
    suspend fun sendProgramComment(
        id: Int,
        parentId: Int? = null,
        message: String
    ): BaseElberexBean<Int, Any> = retrofitService.sendMessageComment(
        id = id,
        text = json {
            LearningProgramsApiServiceSendProgramCommentClosure2(message, parentId)(this)
        }
    )
}
