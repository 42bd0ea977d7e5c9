/*
 * Holds one multiple-choice option together with the user's selection, and offers static checks
 * over a question's option list. The companion methods read only answer and userAnswer, so the
 * image, question and comment fields play no part in scoring.
 */
package com.elberex.finaltest.data.common

import com.elberex.commonresources.data.api.Image

class McqOptionItem {

    var image: Image? = null
    var question: String? = null
    var answer: Boolean = false
    var id: Int = 0
    var userAnswer: Boolean = false
    var comment: String? = null

    constructor() {}

    constructor(image: Image?,
                question: String?,
                answer: Boolean,
                id: Int, userAnswer: Boolean) {
        this.image = image
        this.question = question
        this.answer = answer
        this.id = id
        this.userAnswer = userAnswer
        this.comment = null
    }

    /**
     * Comment-only option: no image or text, answer forced to true and userAnswer to false, so it
     * stays unselected until the caller changes it.
     */
    constructor(id: Int,
                comment: String?) {
        this.image = null
        this.question = null
        this.answer = true
        this.id = id
        this.userAnswer = false
        this.comment = comment
    }

    constructor(image: Image?,
                question: String?,
                answer: Boolean,
                id: Int, userAnswer: Boolean, comment: String) {
        this.image = image
        this.question = question
        this.answer = answer
        this.id = id
        this.userAnswer = userAnswer
        this.comment = comment
    }

    companion object {

        /**
         * True as soon as any option has userAnswer set; a null or empty list, or one where
         * nothing is selected, gives false.
         */
        fun isQuestionAnswered(options: List<McqOptionItem>?): Boolean {
            if (options != null) {
                for (option in options) {
                    if (option.userAnswer) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * All-or-nothing score: 1 only if every option's selection equals its answer, otherwise 0.
         * For example, answers [true, false] with selections [true, true] give 0, and an empty
         * list gives 1.
         */
        fun getCompletionScore(
                userOptions: List<McqOptionItem>): Int {
            for (userOption in userOptions) {
                if (userOption.answer != userOption.userAnswer) {
                    return 0
                }
            }
            return 1
        }
    }
}
