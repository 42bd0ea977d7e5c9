package com.elberex.finaltest.data.common

import com.elberex.commonresources.data.api.Image

/**
 * One answer option of a test question: its text or image and whether it is a right choice.
 */
interface Option {
    val id: Int
    val answer: String
    val imageAnswer: Image?
    val isCorrect: Boolean
}
