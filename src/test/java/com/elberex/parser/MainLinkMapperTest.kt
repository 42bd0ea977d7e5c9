/*
 * Feeds three web links to MainLinkMapper. A hyphenated pair of employee ids splits into two path
 * segments, a program id loses its trailing slug, and a link with neither passes through
 * unchanged.
 */
package com.elberex.parser

import org.junit.Assert.assertEquals
import org.junit.Test

// Link mappers that run before a web link is converted.
class MainLinkMapperTest {

    private val mapper = MainLinkMapper()

    @Test
    fun splitsDoubleEmployeeIdsAndDropsSlugs() {
        assertEquals(
            "https://host/7/myteam/12/employee/5/9",
            mapper.map("https://host/7/myteam/12/employee/5-9")
        )
        assertEquals(
            "https://host/7/learning_programs/3/program/42",
            mapper.map("https://host/7/learning_programs/3/program/42-intro-to-sales")
        )
        assertEquals("https://host/7/profile", mapper.map("https://host/7/profile"))
    }
}
