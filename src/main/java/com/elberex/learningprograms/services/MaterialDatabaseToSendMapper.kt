/*
 * Turns offline statistics loaded from the database into the payload sent to the server. Attempts
 * and interactions are grouped by material id, and test and scorm materials gain extra records.
 * Each record is then rendered to JSON according to its type, while checked ids and longread pages
 * pass through as they are.
 */
package com.elberex.learningprograms.services

import com.elberex.core.services.repository.Mapper
import com.elberex.core.utils.json
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic

class MaterialDatabaseToSendMapper : Mapper<MaterialDatabaseModel, MaterialSendModel> {
    override fun map(from: MaterialDatabaseModel): MaterialSendModel {
        val interactions = from.interactionsStatistic.groupBy { it.materialId }
        // Attempts are keyed by their id and matched against material ids; each group keeps input
        // order, so firstOrNull picks the earliest listed attempt.
        val tests = from.testsStatistic.groupBy { it.id }
        // Results are written onto the input statistic objects before the type switch, so each
        // material's own record carries its first attempt.
        val additionalScorm = from.materialsStatistic.mapNotNull { statistic ->
            tests[statistic.id]?.firstOrNull()?.let { first ->
                statistic.results = first.results
            }

            // Null branches are dropped by mapNotNull, so a scorm material without
            // lastScormAttempt or a test with a single attempt yields no extras.
            when (statistic.type) {
                "scorm" -> statistic.lastScormAttempt?.let { last ->
                    listOf(
                        ProgramMaterialOfflineStatistic(statistic)
                            .apply {
                                data = statistic.lastScormAttempt
                            }
                    )
                }
                // the first attempt is sent with the material itself, the rest as extra records
                "test" -> tests[statistic.id]?.takeIf { it.count() > 1 }?.let { test ->
                    test.subList(1, test.count()).map {
                        // Example: three attempts give the material record holding attempt one,
                        // plus two extra records holding attempts two and three.
                        ProgramMaterialOfflineStatistic(statistic)
                            .apply {
                                results = it.results
                            }
                    }
                }
                else -> null
            }
        }.flatten()

        // Extra records are appended after all original materials, so one id can appear several
        // times in the output.
        val materialsStatistic = from.materialsStatistic + additionalScorm

        return MaterialSendModel(
                materials = materialsStatistic.map {
                    json(true) {
                        to("id", it.id)
                        to("type", it.type)
                        to("start_time", it.startTime)
                        // An end time of zero is left out of the payload.
                        if (it.endTime > 0) {
                            to("end_time", it.endTime)
                        }
                        // Materials of any other type get only id, type and times.
                        when (it.type) {
                            "test" -> {
                                to("uid", it.id)
                                to("user_results", it.results.map { result ->
                                    json {
                                        to("id", result.id)
                                        result.answer?.let { answer ->
                                            to("answer", answer)
                                        }
                                        to("user_answers", result.userAnswers)
                                    }
                                })
                            }
                            "video" -> {
                                to("duration", it.duration)
                                // A video with no grouped interactions passes null here rather
                                // than an empty list.
                                to("interactions", interactions[it.id]?.map { interaction ->
                                    json {
                                        to("id", interaction.id)
                                        to("duration", interaction.duration)
                                        to("type", interaction.type)
                                        // For "dnd" the raw answers are sent; otherwise only ids
                                        // of answers whose correct field is the string "1", so
                                        // answers a("1") and b("0") send [a.id].
                                        to("user_answers", if (interaction.type == "dnd") interaction.answers else interaction.answers.filter { answer ->
                                            answer.correct == "1"
                                        }.map { answer ->
                                            answer.id
                                        })
                                    }
                                })
                            }
                            "longread" -> {
                                to("duration", it.duration)
                                to("updated_pages", it.longreadPages.map { page ->
                                    json {
                                      to("uuid", page.uuid)
                                      to("percent", page.percent)
                                    }
                                })
                            }
                            "scorm" -> {
                                to("data", it.data)
                            }
                        }
                    }
                },
                isCheckedIds = from.isCheckedIds,
                longreadPages = from.longreadPageStatistic
        )
    }
}
