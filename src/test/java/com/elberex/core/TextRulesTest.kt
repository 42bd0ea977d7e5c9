/*
 * Runs the string and TextView extensions of the core package under Robolectric, because HTML
 * parsing and spans need Android classes. Each result is read back as a plain string, a span list
 * or a view's spanned text.
 */
package com.elberex.core

import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The text rules that links and lists rest on: query strings, markdown links and the markdown helpers. */
@RunWith(RobolectricTestRunner::class)
class TextRulesTest {

    @Test
    fun queryArgumentsKeepLaterEqualSignsAndDecodeOnRequest() {
        // Only the first "=" splits key from value, so "b=c" stays whole. "%20" turns into a space
        // only when needDecode is true and stays encoded by default.
        assertEquals(mapOf("a" to "b=c", "d" to "e f"), "a=b=c&d=e%20f".splitQueryArguments(needDecode = true))
        assertEquals(mapOf("d" to "e%20f"), "d=e%20f".splitQueryArguments())
    }

    @Test
    fun markdownLinkGivesWayToItsAddress() {
        assertEquals("see https://x.org/a now", "see [the guide](https://x.org/a) now".removeMarkDownLinks())
    }

    @Test
    fun htmlLosesItsEdgeLineBreaksAndItsAddressesBecomeLinks() {
        // The paragraph's edge line breaks are trimmed from the result. The bare address inside
        // the text gets a URLSpan.
        val html = "<p>Read https://x.org/a today</p>\n".toHtml()
        assertEquals("Read https://x.org/a today", html.toString())
        assertEquals(listOf("https://x.org/a"), html.getSpans(0, html.length, URLSpan::class.java).map { it.url })
    }

    @Test
    fun plainMarkdownKeepsTheTextWithoutItsMarks() {
        val plain = "# Safety\n**Wear** a *helmet*".toSimpleMarkDown()
        assertFalse(plain.contains("#") || plain.contains("*"))
        // Splitting on whitespace shows that the four words survive in order. The exact spacing
        // between heading and body is left open.
        assertEquals(listOf("Safety", "Wear", "a", "helmet"), plain.split(Regex("\\s+")).filter { it.isNotEmpty() })
    }

    @Test
    fun bareAddressInMarkdownBecomesALinkAndAMarkdownLinkStaysOne() {
        val view = TextView(RuntimeEnvironment.getApplication())
        view.toMarkDownWithLinks("see https://x.org/a or [the guide](https://x.org/b)")
        val text = view.text as Spanned
        // The markdown link shows only its title. Sorted by start, the clickable spans cover the
        // bare address and the link title, one span each.
        assertEquals("see https://x.org/a or the guide", text.toString())
        assertEquals(listOf("https://x.org/a", "the guide"), text.getSpans(0, text.length, ClickableSpan::class.java)
            .sortedBy { text.getSpanStart(it) }.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
    }
}
