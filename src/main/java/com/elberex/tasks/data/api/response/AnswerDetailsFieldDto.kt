/*
 * Describes one answered field: its type and name, the given value or chosen option ids among the
 * offered options, and any reviewer comments.
 */
package com.elberex.tasks.data.api.response

class AnswerDetailsFieldDto(

    val id: Int,

    val type: String,

    val name: String,

    val value: String?,

    val fileSize: Long?,

    val options: List<TaskFieldOptionsDto>?,

    val optionIds: List<Int>?,

    val isMultipleChoiceAllowed: Int?,

    val comment: String?,

    val reviewerComments: List<ReviewerCommentItem>?

)
