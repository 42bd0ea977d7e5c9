/*
 * Details one answer: status, timestamps, optional reviewer and comment, its task, and per-field
 * answers.
 */
package com.elberex.tasks.data.api.response

class AnswerDetailsDto(

    val id: Int,

    val status: String,

    val createdAt: Long,

    val reviewDate: Long,

    val comment: String?,

    val reviewer: ReviewerData?,

    val task: TaskDto,

    val fields: List<AnswerDetailsFieldDto>

)
