/*
 * Pairs a competency's name with its questions in built order.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import com.elberex.certification.data.Question
import java.util.LinkedList

class CompetencyAnswers(
        val name: String,
        val questions: LinkedList<Question<*>>
)
