package com.elberex.finaltest.data.common

import com.elberex.core.data.common.QuestionImage

/**
 * A test question as the test logic sees it: its id, its image and its answer options.
 */
interface QuestionCommon {
    val id: Int
    val image: QuestionImage?
    val options: List<Option>
}
