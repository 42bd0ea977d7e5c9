/*
 * Wraps a single AnswerDetailsDto in its answer property.
 */
package com.elberex.tasks.data.api.response

class AnswerDetailResponse(

    val answer: AnswerDetailsDto

)
