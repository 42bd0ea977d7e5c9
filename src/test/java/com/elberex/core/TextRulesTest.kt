package com.elberex.core

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The text rules that links and lists rest on: query strings and markdown links. */
@RunWith(RobolectricTestRunner::class)
class TextRulesTest {

    @Test
    fun queryArgumentsKeepLaterEqualSignsAndDecodeOnRequest() {
        assertEquals(mapOf("a" to "b=c", "d" to "e f"), "a=b=c&d=e%20f".splitQueryArguments(needDecode = true))
        assertEquals(mapOf("d" to "e%20f"), "d=e%20f".splitQueryArguments())
    }

    @Test
    fun markdownLinkGivesWayToItsAddress() {
        assertEquals("see https://x.org/a now", "see [the guide](https://x.org/a) now".removeMarkDownLinks())
    }
}
