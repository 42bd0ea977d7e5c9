/*
 * Turns each closure object into JSON and compares the exact string, so both the key order and a
 * left-out key are checked.
 */
package com.elberex.learningprograms.services

import com.elberex.core.utils.json
import org.junit.Assert.assertEquals
import org.junit.Test

// Request bodies of the learning-programs sync and uploads.
class RequestBodyClosuresTest {

    @Test
    fun bodiesCarryListsAsArraysAndSkipTheParentOfTopLevelComments() {
        assertEquals(
            """{"ids":[3,5]}""",
            json(block = LearningProgramsApiServiceGetScormStatisticByMaterialIdsClosure2(listOf(3, 5))).toString()
        )
        assertEquals(
            """{"learning_programs":[1,2]}""",
            json(block = LearningProgramsApiServiceSendIsNewClosure2(listOf(1, 2))).toString()
        )
        // A null parent drops parent_id entirely instead of writing null. With 9, the key follows
        // text.
        assertEquals(
            """{"text":"hi"}""",
            json(block = LearningProgramsApiServiceSendProgramCommentClosure2("hi", null)).toString()
        )
        assertEquals(
            """{"text":"re","parent_id":9}""",
            json(block = LearningProgramsApiServiceSendProgramCommentClosure2("re", 9)).toString()
        )
    }
}
