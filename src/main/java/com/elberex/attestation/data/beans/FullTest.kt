/*
 * Builds a Test<AttestationItemDTO> from any Test plus its question list and per-key option lists.
 * Header values are copied into the subclass's own fields, several with different names, such as
 * id into idTest, turnsCount into turnsCountTest and scores into scoresTest.
 */
package com.elberex.attestation.data.beans

import com.elberex.attestation.data.db.tests.Test
import com.elberex.core.data.attestation.AttestationItemDTO
import com.elberex.finaltest.data.common.Option
import com.elberex.finaltest.data.common.QuestionCommon
import java.util.LinkedHashMap
import java.util.LinkedList

open class FullTest(test: Test<*>, questions: LinkedList<QuestionCommon>, options: LinkedHashMap<Int, LinkedList<Option>>?) : Test<AttestationItemDTO>() {
    /**
     * Option lists keyed by an Int, kept in insertion order by the LinkedHashMap; may be null.
     */
    var options: LinkedHashMap<Int, LinkedList<Option>>? = options
    init {
        this.idTest = test.id
        this.name = test.name
        this.description = test.description
        this.level = test.level
        this.turnsCountTest = test.turnsCount
        this.timeLimitTest = test.timeLimit
        this.updatedAt = test.updatedAt
        this.isNew = test.isNew
        this.order = test.order
        this.questionCount = test.questionCount
        this.scoresTest = test.scores
        this.maxScores = test.maxScores
        this.testSettingsCommon = test.testSettings
        // The same LinkedList instance passed in is stored, not a copy.
        this.questionsTest = questions
    }
}
