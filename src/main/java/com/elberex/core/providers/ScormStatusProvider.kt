/*
 * Reads SCORM progress JSON with Gson and compares attempts. getScormData turns JSON into a
 * ScormDataPlain, which isCompleted and getBest then judge using the companion's status strings.
 */
package com.elberex.core.providers

import com.google.gson.Gson

class ScormStatusProvider {
    private val gson = Gson()

    fun isCompleted(json: String): Boolean {
        return getScormData(json).status == statusCompleted
    }

    fun getDataField(json: String): String {
        return gson.fromJson(json, ScormMessageDto::class.java).data
    }

    /**
     * The first attempt wins only when it is completed and the second is not, or when statuses
     * match and its score is strictly higher. Any other status difference, and any tie, returns
     * the second. Example: both incomplete at 40 points returns the second.
     */
    fun getBest(firstData: ScormDataPlain, secondData: ScormDataPlain): ScormDataPlain {
        return when {
            firstData.status == statusCompleted && secondData.status != statusCompleted -> firstData

            (firstData.status != statusCompleted && secondData.status == statusCompleted)
                    || firstData.status != secondData.status
                    || (firstData.status == secondData.status && secondData.scores > firstData.scores) -> secondData

            firstData.status == secondData.status && secondData.scores >= firstData.scores -> secondData

            else -> firstData
        }
    }

    /**
     * Completed beats any other status, and a non-null status beats null. If both are null it
     * returns statusIncomplete, so no pair of inputs returns null. In all other cases the second
     * status wins.
     */
    fun getBestStatus(firstStatus: String?, secondStatus: String?): String? {
        return when {
            firstStatus == null && secondStatus != null -> secondStatus

            firstStatus != null && secondStatus == null -> firstStatus

            firstStatus == null && secondStatus == null -> statusIncomplete

            firstStatus == statusCompleted && secondStatus != statusCompleted -> firstStatus

            firstStatus != statusCompleted && secondStatus == statusCompleted -> secondStatus

            else -> secondStatus
        }
    }

    fun getScormData(json: String): ScormDataPlain {
        val data = ScormDataPlain(json)
        try {
            gson.fromJson(json, ScormDataDto::class.java)?.apply {
                // Inside these apply blocks the local data (the ScormDataPlain) shadows receiver
                // members, so this.data means the sco's own fields.
                scos?.get(currentSco)?.apply {
                    if (this.data.lessionStatus == statusCompleted
                        || this.data.lessionStatus == statusPassed
                        || this.data.successStatus == statusPassed
                        || this.data.successStatus == statusUnknown && this.data.completionsStatus == statusCompleted
                    )
                        data.status = statusCompleted
                    val scoreMax = this.data.scoreMax?.toIntOrNull() ?: 0
                    val score = this.data.score?.toIntOrNull() ?: 0
                    data.scores = score
                    // A full score marks completion whatever the status strings say. Example:
                    // score "80" of max "80". Non-numeric values count as 0.
                    if (scoreMax > 0 && score == scoreMax)
                        data.status = statusCompleted
                }
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
        return data
    }

    companion object {
        const val statusCompleted = "completed"
        const val statusIncomplete = "incomplete"
        const val statusPassed = "passed"
        const val statusUnknown = "unknown"
    }
}
