/*
 * Binds one feedback entry to a list row showing the author's avatar and name, a star rating, a
 * lowercased rating label, the created or edited date and the comment text. The time handler and
 * the row's child views are looked up once, when the holder is constructed. refreshState then
 * writes every field from the item it receives. A null item falls back to empty text, zero stars
 * and a timestamp of 0.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews.adapter

import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.api.response.FeedbackAndMeta
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import java.util.Locale

class ReviewHolder(
    view: View,
    presenter: AssessmentsAndReviewsPresenter
) : ScreenViewHolder<FeedbackAndMeta, AssessmentsAndReviewsPresenter>(view, presenter) {

    /**
     * Resolved from the application's assembly once per holder, then reused on every bind.
     */
    private val timeHandler =
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    private val userAvatar = itemView.findViewById<ElberexImageComponentView>(R.id.user_avatar)
    private val name = itemView.findViewById<TextView>(R.id.user_name)
    private val rating = itemView.findViewById<RatingBar>(R.id.rating)
    private val statusView = itemView.findViewById<StatusTextView>(R.id.status)
    private val createdAt = itemView.findViewById<TextView>(R.id.createdAt)
    private val comment = itemView.findViewById<TextView>(R.id.comment)
    private val readFull = itemView.findViewById<TextView>(R.id.read_full)

    init {
        // Set in init, so the string provider is in place before refreshState first assigns a
        // status.
        statusView.stringProvider = CommonResourcesStringProvider(itemView.context)
    }

    override fun refreshState(actualData: FeedbackAndMeta?) {
        // Only an explicit true selects the dark placeholder, so a null item or flag gets the stub
        // avatar.
        userAvatar.setPlaceholderRes(if (actualData?.isCurrentUser == true) R.drawable.ic_avatar_dark else R.drawable.ic_avatar_stub)
        userAvatar.setImage(actualData?.feedback?.image)

        name.text = actualData?.feedback?.userName

        // A missing mark shows zero stars; a mark of 4 shows 4.0.
        rating.rating = actualData?.feedback?.mark?.toFloat() ?: 0f

        // Marks outside 1..5 leave the status text unchanged
        when (actualData?.feedback?.mark) {
            1 -> statusView.text = itemView.context.resources.getString(R.string.common_review_terrible_text).lowercase(Locale.getDefault())
            2 -> statusView.text = itemView.context.resources.getString(R.string.common_review_bad_text).lowercase(Locale.getDefault())
            3 -> statusView.text = itemView.context.resources.getString(R.string.common_review_ok_text).lowercase(Locale.getDefault())
            4 -> statusView.text = itemView.context.resources.getString(R.string.common_review_good_text).lowercase(Locale.getDefault())
            5 -> statusView.text = itemView.context.resources.getString(R.string.common_review_great_text).lowercase(Locale.getDefault())
        }
        // Applied on every bind, whatever the mark is.
        statusView.status = StatusMaterial.CHECKED_NOT_ACTIVE

        // Equal timestamps mean the entry was never edited. For example, created 1000 and updated
        // 1000 shows the date of 1000, while updated 2000 shows the edited flag, ", " and the date
        // of 2000. When both are null they also count as equal.
        createdAt.text = if (actualData?.feedback?.createdAt == actualData?.feedback?.updatedAt) {
            timeHandler.convertLongToDateString(actualData?.feedback?.createdAt ?: 0)
        } else {
            itemView.context.resources.getString(R.string.common_review_edited_flag_text) + ", " +
                    timeHandler.convertLongToDateString(actualData?.feedback?.updatedAt ?: 0)
        }

        // After this check, actualData is smart-cast to non-null, so the comment is read without
        // safe calls.
        if (actualData?.feedback?.status == STATUS_ACTIVE) {
            comment.text = actualData.feedback.comment
        }

        // Show "read full" only for comments longer than 7 lines; clicking it expands the comment
        comment.post {
            if (comment.lineCount <= 7) {
                readFull.visibility = View.GONE
            } else {
                readFull.visibility = View.VISIBLE
            }
        }
        readFull.setOnClickListener {
            // Removing the line limit lets the comment grow to its full length.
            comment.maxLines = Integer.MAX_VALUE
            readFull.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Compared against the feedback's status to decide whether the comment text is written.
         */
        const val STATUS_ACTIVE = "active"
        const val STATUS_HIDDEN = "hidden_comment"
    }
}
