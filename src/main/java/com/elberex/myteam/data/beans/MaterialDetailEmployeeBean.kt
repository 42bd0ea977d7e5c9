package com.elberex.myteam.data.beans

import com.elberex.commonresources.data.api.Image
import com.elberex.core.view.adapters.header_expandable.Status

/**
 * An employee's row in a material's details. Which counters are filled depends on type (test,
 * survey, event or learning program); the others keep their defaults.
 */
class MaterialDetailEmployeeBean(
    val id: Int,
    val status: Status,
    val name: String,
    val image: Image,
    val order: Int,
    val correctAnswerCount: Int,
    val questionsCount: Int,
    val endTime: String?,
    val endTimeInMillis: Long,
    val testTime: Int,
    val type: String,
    val eventStatus: Int,
    val percent: Int,
    val points: Int,
    val maxPoints: Int
)
