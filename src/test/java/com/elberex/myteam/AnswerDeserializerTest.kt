package com.elberex.myteam

import com.elberex.myteam.services.AnswerDeserializer
import com.elberex.myteam.services.dtos.answers.ImageOption
import com.elberex.myteam.services.dtos.answers.Option
import com.elberex.myteam.services.dtos.answers.QuestionDto
import com.elberex.myteam.services.dtos.answers.StringOption
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

// An employee's answers arrive as text or picture options (a picture has an "origin"); the
// option the employee picked is flagged with user_answer 1, and an option of another shape is
// read as no option rather than failing the question.
class AnswerDeserializerTest {

    private lateinit var gson: Gson

    init {
        gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(Option::class.java, AnswerDeserializer { gson })
            .create()
    }

    @Test
    fun readsTextAndPictureOptions() {
        val question = gson.fromJson("""
            {"id": 2, "question": "Which logo is ours?", "status": "not_correct", "order": 2, "comment": "",
             "answers": [
               {"id": 21, "answer": "The blue one", "user_answer": 0},
               {"id": 22, "answer": {"origin": {"url": "https://example.org/logo.png"}}, "user_answer": 1},
               {"id": 23, "answer": 42, "user_answer": 2}
             ]}
        """.trimIndent(), QuestionDto::class.java)

        val answers = question.answers!!
        assertEquals("The blue one", (answers[0].answer as StringOption).answer)
        assertFalse(answers[0].isUserAnswer)
        assertTrue(answers[1].answer is ImageOption)
        assertTrue(answers[1].isUserAnswer)
        assertNull(answers[2].answer)
        assertFalse(answers[2].isUserAnswer)
    }
}
