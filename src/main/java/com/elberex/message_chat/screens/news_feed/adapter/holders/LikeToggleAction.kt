/*
 * Toggles the like on the holder's data, then refreshes its likes field to match.
 */
package com.elberex.message_chat.screens.news_feed.adapter.holders

internal class LikeToggleAction(
    private val holder: NewsFeedElementUltimateHolder
) : () -> Unit {
    override fun invoke() {
        holder.actualData.toggleLike()
        holder.updateLikesField()
    }
}
