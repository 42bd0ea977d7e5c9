/*
 * Turns the personal data API into the shape screens use: a map from section headers to their
 * questions, with both sorted by their order fields. It also passes through uploading answers and
 * validating one value. Sections without questions are dropped before the map is built.
 */
package com.elberex.core.screens.personal_data

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.screens.personal_data.data.SendPersonalDataErrorResponse
import com.elberex.core.screens.personal_data.data.SendPersonalDataResponse
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.screens.personal_data.data.beans.SectionHeader
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import javax.inject.Inject

class PersonalDataInteractor @Inject constructor(
    private val profileApi: PersonalDataApiService,
    private val profileUploadApi: PersonalDataUploadApiService
) : Interactor() {

    fun getPersonalDataSections(): Single<Map<SectionHeader, List<Question>>> =
        profileApi.getPersonalDataSections()
            .map { response ->
                response.success.sections.filter {
                    it.questions.isNotEmpty()
                }
            }.map { sections ->
                sections.sortedBy {
                    it.order
                }.associate {
                    val section = SectionHeader(it.id, it.name, it.order)

                    val questions: MutableList<Question> = if (it.questions.isNotEmpty()) {
                        it.questions.map { question ->
                            Question(question.id, it.id, question.type, question.name, question.hint, question.order, question.is_required == 1, question.available_values)
                        }.toMutableList()
                    } else {
                        mutableListOf()
                    }

                    questions.sortBy {
                        it.order
                    }

                    // The same sorted list is stored both on the header and as the map value.
                    section.questions.addAll(questions)

                    section to questions
                }
            }

    fun sendPersonalData(data: Map<SectionHeader, List<Question>>): Single<SendPersonalDataResponse> {
        // Questions from every section are flattened into one list, in map order, for the upload.
        return profileUploadApi.sendPersonalData(data.values.flatten())
    }

    fun validate(id: Int, value: String): Single<BaseElberexBean<Int, SendPersonalDataErrorResponse>> {
        return profileApi.validate(id, value)
    }

}
