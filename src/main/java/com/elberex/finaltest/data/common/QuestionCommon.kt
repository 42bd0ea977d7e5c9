package com.elberex.finaltest.data.common

import com.elberex.core.data.common.QuestionImage

/**
 * A test question as the test logic sees it: its id, text, type ("mcq", "select-image",
 * "open-question"), image, recommendation and its answer options (shuffled in place before a turn).
 */
interface QuestionCommon {
    val id: Int
    val question: String?
    val type: String?
    val image: QuestionImage?
    val recommendation: String?
    val options: MutableList<Option>
}
