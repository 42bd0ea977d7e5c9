/*
 * A drag-and-drop pair whose user answer must match the expected answer exactly.
 */
package com.elberex.certification.data.answers

class DndAnswer(val id: Int, val question: String?, val answer: String?): Answer {

    var userAnswer: String? = null

    /**
     * Plain equality: case and spaces matter, and two nulls count as correct.
     */
    override fun isCorrect(): Boolean {
        return answer == userAnswer
    }

    /**
     * Any non-null value, even an empty string, counts as answered.
     */
    override fun isAnswered(): Boolean {
        return userAnswer != null
    }

}
