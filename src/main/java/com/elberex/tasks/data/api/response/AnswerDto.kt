/*
 * Summary of one answer for a list, pointing to its task through a TaskBean.
 */
package com.elberex.tasks.data.api.response

class AnswerDto(

    val id: Int,

    val status: String,

    val createdAt: Long,

    val hasComment: Int,

    val hasStatusChanged: Int,

    val task: TaskBean

)
