/*
 * Maps a regex match to its first capture group, or to null if there is none.
 */
package com.elberex.events.screens.details.holders

internal object EventTitleViewHolderGetMarkdownUrlsClosure : (MatchResult) -> String? {
    override fun invoke(it: MatchResult): String? = it.groupValues.getOrNull(1)
}
