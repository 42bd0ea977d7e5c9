/*
 * Regex replacement callback: when capture group 1 is empty, wraps the whole match as a Markdown
 * link, so x becomes [x](x); otherwise the match is returned unchanged.
 */
package com.elberex.core

import kotlin.text.MatchResult

internal object ExtensionsToMarkDownWithLinksMarkdownTextTransformedClosure : (MatchResult) -> CharSequence {
    override fun invoke(it: MatchResult): CharSequence {
        return if (it.groupValues[1].isEmpty()) {
            "[${it.value}](${it.value})"
        } else it.value
    }
}
