/*
 * Base for all questions: a typed list of items, where only items that implement Answer take part
 * in the correctness and answered checks.
 */
package com.elberex.certification.data

import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Item

open class Question<out A : Item>(
    val id: Int,
    val title: String?,
    val description: String?,
    val items: List<A>,
    val recommendation: String?,
    val score: Int? = null
) {

    /**
     * Uses an empty description rather than null, and the next constructor then sets an empty
     * recommendation and a null score.
     */
    constructor(id: Int, title: String?, items: List<A>) : this(id, title, "", items)

    constructor(id: Int, title: String?, description: String?, items: List<A>) :
            this(id, title, description, items, "", null)

    var isShowAnswers = false

    /**
     * Correct when every Answer item is correct; other items are skipped, so a list with no Answer
     * items is correct.
     */
    open fun isCorrect(): Boolean {
        return items
            .all { if (it is Answer) it.isCorrect() else true }
    }

    /**
     * Answered once any Answer item is answered; an empty list, or one with no Answer items, is
     * never answered.
     */
    open fun isAnswered(): Boolean {
        return items.any { if (it is Answer) it.isAnswered() else false }
    }
}
