/*
 * Describes one employee's progress on a material; Gson maps the JSON keys final_test, test,
 * interview and event onto the longer property names, while the other properties use their own
 * names as keys.
 */
package com.elberex.myteam.services.dtos.material_details

import com.elberex.myteam.services.dtos.materials.MaterialDetailsEvent
import com.google.gson.annotations.SerializedName

class MaterialDetailsEmployeeProgressDto(
    val status: String,
    @SerializedName("final_test") val finalTestStatistic: MaterialDetailsTestStatisticDto,
    @SerializedName("test") val testStatistic: MaterialDetailsTestStatisticDto,
    @SerializedName("interview") val interviewStatistic: MaterialDetailsInterviewStatisticDto,
    @SerializedName("event") val eventStatus: MaterialDetailsEvent,
    val percent: Int,
    val points: Int,
    val maxPoingts: Int
)
