/*
 * Exposes the task, answer, category and time endpoints as suspend calls on a singleton built on
 * RetrofitInteractorService. Each public method builds a Gson JSON body with the json builder
 * where one is needed, then calls the matching TasksRetrofit method from getRetrofitService. Most
 * results are returned unchanged. sendAnswers is the exception: it rebuilds the response so its
 * error log becomes a list of answer ids.
 */
package com.elberex.tasks.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.AnswerDetailResponse
import com.elberex.tasks.data.api.response.AnswersResponse
import com.elberex.tasks.data.api.response.CategoriesDto
import com.elberex.tasks.data.api.response.TaskResponseDto
import com.elberex.tasks.data.api.response.TasksResponse
import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart
import com.elberex.tasks.data.api.response.TimeResponse
import com.google.gson.JsonObject
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

@Singleton
class TasksApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus,
    private val errorChecker: ErrorChecker,
) : RetrofitInteractorService<TasksApiService.TasksRetrofit>(
    baseUrl,
    okHttpClient,
    eventBus,
) {

	/**
	 * Names the interface the base service works with, so the getRetrofitService calls below
	 * return a TasksRetrofit.
	 */
	override fun getServiceClass(): Class<TasksRetrofit> = TasksRetrofit::class.java

	suspend fun getTasksByPage(categoryIds: Array<Int>, page: Int): TasksResponse =
		getRetrofitService().getTasksByPage(
			json = json {
				// The body is {"categories": [ids]}. The page goes as a query parameter, and
				// per-page keeps the interface default of 20.
				to(properties = "categories", categoryIds)
			}, page = page
		)

	suspend fun getTaskById(id: Int): BaseElberexBean<TaskResponseDto, Any> =
		getRetrofitService().getTaskById(id)

	suspend fun getAnswersByPage(categoryIds: Array<Int>, page: Int): AnswersResponse =
		getRetrofitService().getAnswersByPage(
			json = json {
				// Same body shape as getTasksByPage, posted to tasks/answers instead of tasks.
				to(properties = "categories", categoryIds)
			}, page = page
		)

	suspend fun validateField(
		taskId: Int,
		fieldId: Int,
		value: String,
		comment: String? = null,
	): BaseElberexBean<Int, Any> = getRetrofitService().validateField(
		taskId = taskId,
		fieldId = fieldId,
		json = json {
			// The comment argument defaults to null when the caller leaves it out.
			TasksApiServiceValidateFieldClosure2(value, comment).invoke(this)
		}
	)

	/**
	 * The raw error log is a string-keyed map; it is narrowed here to a list of answer ids so
	 * callers get BaseElberexBean with List<Int> as its log type.
	 */
	suspend fun sendAnswers(
		id: Int,
		fields: Map<Int, Answer>,
		timeAndLocationRequestPart: TimeAndLocationRequestPart?,
	): BaseElberexBean<TaskResponseDto, List<Int>> = getRetrofitService().sendAnswers(
		id,
		json {
			// Location data may be null here.
			TasksApiServiceSendAnswersClosure2(timeAndLocationRequestPart, fields).invoke(this)
		}
	).let { bean ->
		BaseElberexBean(
			bean.success,
			bean.error?.let {
				// Only the ids of the rejected answers are kept from the error log
				ErrorBean<List<Int>>().apply {
					// Code and message are copied as they are. Only the log changes type.
					code = it.code
					message = it.message
					// Gson reads untyped JSON numbers as Double, so ids are cast to Double and
					// then truncated with toInt. For example, {"answers": [{"id": 5.0}, {"id":
					// "x"}, 7]} gives [5], because entries that are not maps or lack a numeric id
					// are dropped. A missing "answers" key leaves log null.
					log = it.log?.get("answers")?.let { it as? List<*> }?.mapNotNull {
						(it as? Map<*, *>)?.get("id")?.let { it as? Double }?.toInt()
					}
				}
			}
		)

	}


	suspend fun clearIsNew(id: Int) = getRetrofitService().clearIsNew(
		json = json {
			// A single id is wrapped in an array, giving {"tasks": [id]}.
			to("tasks", arrayOf(id))
		}
	)

	suspend fun clearIsNewAnswers(id: Int) = getRetrofitService().clearIsNewAnswersStatuses(
		json = json {
			// Same single-element array form, under the "task_answers" key.
			to("task_answers", arrayOf(id))
		}
	)

	suspend fun getAnswersDetails(id: Int): BaseElberexBean<AnswerDetailResponse, Any> =
		getRetrofitService().getAnswersDetails(id)

	/**
	 * Returns the whole response bean, not a bare number, so callers must read the TimeResponse
	 * inside it.
	 */
	suspend fun getTimeInMillis() = getRetrofitService().getTimeInMillis()

	suspend fun getCategories(page: Int = 1): BaseMetaElberexBean<CategoriesDto, Any> =
		getRetrofitService().getCategories(
			json = json {
				// The body is always {"type": "task"}. The page defaults to 1.
				to(properties = "type", "task")
			},
			page = page
		)

	/**
	 * The paths are relative to the base URL given to the constructor.
	 */
	interface TasksRetrofit {

		// List queries use POST so the category filter can travel in the body.
		@POST("tasks")
		suspend fun getTasksByPage(
			@Body json: JsonObject,
			@Query("page") page: Int,
			@Query("per-page") perPage: Int = 20,
		): TasksResponse

		@GET("tasks/{id}")
		suspend fun getTaskById(@Path("id") id: Int): BaseElberexBean<TaskResponseDto, Any>

		@POST("tasks/{task_id}/answers")
		suspend fun sendAnswers(
			@Path("task_id") id: Int,
			@Body json: JsonObject,
		): BaseElberexBean<TaskResponseDto, Map<String, Any>>

		@POST("tasks/answers")
		suspend fun getAnswersByPage(
			@Body json: JsonObject,
			@Query("page") page: Int,
			@Query("per-page") perPage: Int = 20,
		): AnswersResponse

		@POST("tasks/clear-is-new")
		suspend fun clearIsNew(
			@Body json: JsonObject,
		): BaseElberexBean<Int, Any>

		@POST("tasks/answers/statuses/clear-is-new")
		suspend fun clearIsNewAnswersStatuses(
			@Body json: JsonObject,
		): BaseElberexBean<Int, Any>

		@GET("tasks/answers/{answer_id}")
		suspend fun getAnswersDetails(@Path("answer_id") id: Int): BaseElberexBean<AnswerDetailResponse, Any>

		@GET("time")
		suspend fun getTimeInMillis(): BaseElberexBean<TimeResponse, Any>

		// Unlike the task and answer lists, no per-page parameter is sent.
		@POST("categories")
		suspend fun getCategories(
			@Body json: JsonObject,
			@Query("page") page: Int,
		): BaseMetaElberexBean<CategoriesDto, Any>

		// Both path segments are filled from ints. The response data is an Int.
		@POST("tasks/{task_id}/answers/{field_id}/validate")
		suspend fun validateField(
			@Path("task_id") taskId: Int,
			@Path("field_id") fieldId: Int,
			@Body json: JsonObject,
		): BaseElberexBean<Int, Any>

	}

}
