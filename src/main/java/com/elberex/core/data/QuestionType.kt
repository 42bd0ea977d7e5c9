/*
 * String codes for three question kinds: select_image, mcq and open.
 */
package com.elberex.core.data

class QuestionType {

    companion object {

        const val TYPE_SELECT_IMAGE = "select_image"

        const val TYPE_MCQ = "mcq"

        const val TYPE_OPEN_QUESTION = "open"

    }

}
