package com.elberex.core.providers

import com.google.gson.annotations.SerializedName

/**
 * The data a SCORM course keeps: the SCOs by id and the one being run.
 */
class ScormDataDto(
    @SerializedName(value = "currentSco", alternate = ["current_sco"])
    val currentSco: String? = null,
    val scos: Map<String, ScosDto>? = null
)
