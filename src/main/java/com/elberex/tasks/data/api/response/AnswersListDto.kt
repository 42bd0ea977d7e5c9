/*
 * A list of answer summaries, paired with MetaAnswers, which carries pagination.
 */
package com.elberex.tasks.data.api.response

class AnswersListDto(

    val answers: List<AnswerDto>,

    val meta: MetaAnswers

)
