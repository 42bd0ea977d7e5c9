/*
 * Full description of a task: texts, image, new and favorite markers, answer-limit settings with
 * the current count, review settings, its fields and geolocation settings. Apart from id,
 * categoryId, isNew and isFavorite, every property may be null.
 */
package com.elberex.tasks.data.api.response

import com.elberex.commonresources.data.api.Image

class TaskDto(

    val id: Int,

    val categoryId: Int,

    val name: String?,

    val description: String?,

    val isNew: Int,

    val answersLimitType: String?,

    val isAnswersLimitReached: Int?,

    val answersCount: Int?,

    val answersLimit: Int?,

    val isCheckRequired: Int?,

    val submitForReviewText: String?,

    val successfulCompletionText: String?,

    val image: Image?,

    val isFavorite: Int,

    val fields: List<TaskFieldDto>?,

    val isGeolocationWhenStarting: Int?,

    val isGeolocationWhenSending: Int?,

    val isRequiredSendingGeolocation: Int?

)
