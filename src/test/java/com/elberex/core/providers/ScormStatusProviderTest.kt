package com.elberex.core.providers

import org.junit.Assert.assertEquals
import org.junit.Test

// SCORM statistics of learning-program materials: status and score read from the player's data (job X03).
class ScormStatusProviderTest {

    private val provider = ScormStatusProvider()

    private fun data(sco: String) = """{"currentSco":"s1","scos":{"s1":{"data":$sco}}}"""

    @Test
    fun fullScoreOrPassedLessonCountsAsCompleted() {
        val full = provider.getScormData(data("""{"cmi.core.lesson_status":"incomplete","cmi.core.score.raw":"10","cmi.core.score.max":"10"}"""))
        assertEquals(ScormStatusProvider.statusCompleted, full.status)
        assertEquals(10, full.scores)

        val passed = provider.getScormData(data("""{"cmi.core.lesson_status":"passed","cmi.core.score.raw":"4"}"""))
        assertEquals(ScormStatusProvider.statusCompleted, passed.status)

        val partial = provider.getScormData(data("""{"cmi.core.lesson_status":"incomplete","cmi.core.score.raw":"4","cmi.core.score.max":"10"}"""))
        assertEquals(ScormStatusProvider.statusIncomplete, partial.status)
        assertEquals(4, partial.scores)
    }

    @Test
    fun otherScoOrBrokenJsonKeepsTheIncompleteDefault() {
        val other = provider.getScormData("""{"currentSco":"s2","scos":{"s1":{"data":{"cmi.core.lesson_status":"passed"}}}}""")
        assertEquals(ScormStatusProvider.statusIncomplete, other.status)
        assertEquals(ScormStatusProvider.statusIncomplete, provider.getScormData("not json").status)
    }
}
