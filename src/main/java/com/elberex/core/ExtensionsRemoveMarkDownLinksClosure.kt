/*
 * Regex replacement callback keeping only capture group 1, or empty text when that group is
 * unmatched.
 */
package com.elberex.core

import kotlin.text.MatchResult

internal object ExtensionsRemoveMarkDownLinksClosure : (MatchResult) -> CharSequence {
    override fun invoke(it: MatchResult): CharSequence {
        return it.groups[1]?.value ?: ""
    }
}
