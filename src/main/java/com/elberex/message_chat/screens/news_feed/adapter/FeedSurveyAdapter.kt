/*
 * Supplies survey-option rows, creating each one as a FeedSurveyHolder over item_feed_survey that
 * shares the one click listener given to the adapter.
 */
package com.elberex.message_chat.screens.news_feed.adapter

import android.view.ViewGroup
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.message_chat.R
import com.elberex.screens.types.base.presenter.Presenter

internal class FeedSurveyAdapter(
    private val clickListener: OnComponentClickListener
) : ComponentAdapter() {

    /**
     * Type and presenter are ignored, so each row type gets the same holder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup?,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ) = FeedSurveyHolder(inflateView(parent, R.layout.item_feed_survey), clickListener)
}
