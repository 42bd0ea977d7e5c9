package com.elberex.myteam.services.dtos.answers

import com.elberex.core.data.api.BaseElberexBean

/**
 * An employee's answers to a test or survey: one entry per question.
 */
class AnswersResponse : BaseElberexBean<List<QuestionDto>, Any>()
