/*
 * One reviewer comment, with its author, text and send time.
 */
package com.elberex.tasks.data.api.response

class ReviewerCommentItem(

    val id: Int,

    val user: ReviewerData,

    val text: String,

    val sendTime: Long

)
