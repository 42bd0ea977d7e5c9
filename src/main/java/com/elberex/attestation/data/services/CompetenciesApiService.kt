/*
 * Exposes CompetenciesApi on top of RetrofitInteractorService, which is given the base URL, OkHttp
 * client and event bus. Each public method forwards straight to the matching endpoint and returns
 * its Single or Call unchanged. createGson adds a deserializer for statistic user answers, because
 * their answer field can arrive either as a JSON object or as a primitive. That deserializer first
 * reads the ordinary fields with a plain Gson, then fills imageAnswer or mcqAnswer depending on
 * the answer's shape.
 */
package com.elberex.attestation.data.services

import com.elberex.attestation.data.dto.competencies.CompetenciesSendStatisticDto
import com.elberex.attestation.data.dto.competencies.CompetenciesStatisticUserAnswerDto
import com.elberex.attestation.data.response.competencies.CompetenciesSendStatisticBody
import com.elberex.attestation.data.response.competencies.CompetenciesStatisticResponse
import com.elberex.attestation.data.response.competencies.CompetenciesTestByIdResponse
import com.elberex.attestation.data.response.competencies.CompetenciesTestQuestionsResponse
import com.elberex.attestation.data.response.competencies.CompetenciesTestUpdatesResponse
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.attestation.CompetenciesTestResponse
import com.elberex.core.data.common.QuestionImage
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import io.reactivex.Single
import java.lang.reflect.Type
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.Call

class CompetenciesApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    appEventBus: AppEventBus
) : RetrofitInteractorService<CompetenciesApi>(baseUrl, client, appEventBus) {
    /**
     * Plain Gson without the custom adapter; parsing the answer DTO with the configured Gson would
     * call the deserializer again and recurse without end.
     */
    private val simpleGson = Gson()

    override fun getServiceClass() = CompetenciesApi::class.java
    /**
     * Keeps the base builder's settings and only adds the answer adapter; building a new
     * GsonBuilder here would drop them.
     */
    override fun createGson(): GsonBuilder {
        return super.createGson()
            .registerTypeAdapter(CompetenciesStatisticUserAnswerDto::class.java, CompetencyAnswersDtoDeserialaizer())
    }

    fun tests() = retrofitService.tests()

    fun testsCall() = retrofitService.testsCall()

    fun getTestsByIdCall(body: CompetenciesTestByIdResponse) = retrofitService.getTestsByIdCall(body)

    fun getTestsById(body: CompetenciesTestByIdResponse) = retrofitService.getTestsById(body)

    fun updatesCall() = retrofitService.updatesCall()

    fun questionsByTestId(id: Int) = retrofitService.questionsByTestId(id)

    fun getTestsStatistic() = retrofitService.getTestsStatistic()

    fun getTestsStatisticCall(body: CompetenciesTestByIdResponse) = retrofitService.getTestsStatisticCall(body)

    fun getAllTestsStatisticCall() = retrofitService.getAllTestsStatisticCall()

    fun sendTestStatistic(id: Int, body: CompetenciesSendStatisticBody) = retrofitService.sendTestStatistic(id, body)

    fun sendTestStatisticCall(id: Int, body: CompetenciesSendStatisticBody) = retrofitService.sendTestStatisticCall(id, body)

    /**
     * Inner so it can reach simpleGson and the outer service's gson.
     */
    private inner class CompetencyAnswersDtoDeserialaizer : JsonDeserializer<CompetenciesStatisticUserAnswerDto> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): CompetenciesStatisticUserAnswerDto {
            // Example: {"answer":"B"} sets mcqAnswer to "B"; {"answer":{...}} is read as a
            // QuestionImage into imageAnswer; a missing or null answer leaves both fields as
            // simpleGson set them.
            return simpleGson.fromJson(json, CompetenciesStatisticUserAnswerDto::class.java).also {
                // asJsonObject throws if the element is not a JSON object.
                if (json.asJsonObject.has("answer")) {
                    val answer = json.asJsonObject["answer"]
                    if (answer == null || answer.isJsonNull) return@also
                    if (answer.isJsonObject) {
                        // Uses the service's configured gson rather than simpleGson, so any
                        // adapters it registers apply to QuestionImage.
                        it.imageAnswer = this@CompetenciesApiService.gson.fromJson(answer, QuestionImage::class.java)
                        return@also
                    }
                    if (answer.isJsonPrimitive) {
                        // asString turns a number into its text, so 3 becomes "3"; an array
                        // matches neither branch and is left alone.
                        it.mcqAnswer = answer.asString
                    }
                }

            }
        }
    }
}
