package com.elberex.core.providers

import com.google.gson.annotations.SerializedName

/**
 * The run-time values of one SCO (SCORM 1.2 and 2004 names) that decide its status and score.
 */
class ScosDataDto(
    @SerializedName(value = "cmi.core.lesson_status", alternate = ["lesson_status"])
    val lessionStatus: String? = null,
    @SerializedName(value = "cmi.success_status", alternate = ["success_status"])
    val successStatus: String? = null,
    @SerializedName(value = "cmi.completion_status", alternate = ["completion_status"])
    val completionsStatus: String? = null,
    @SerializedName(value = "cmi.core.score.raw", alternate = ["cmi.score.raw", "score_raw"])
    val score: String? = null,
    @SerializedName(value = "cmi.core.score.max", alternate = ["cmi.score.max", "score_max"])
    val scoreMax: String? = null
)
