/*
 * Fills the summary row at the top of the reviews list from one FeedbackAndMeta. The flags in
 * programMeta choose which of three action panels is shown: a rating bar for a first rating, a
 * warning, or a button to change an existing rating. The rating bar and the button both forward to
 * the presenter. feedbackMeta supplies the average, shown as a one-decimal number and as stars,
 * the total count with a plural-aware label, and one progress bar per star level. Each view is
 * looked up from itemView on first use.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.elberex.core.view.ElberexButtonView
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.api.response.FeedbackAndMeta
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

internal class AssessmentsHolder(
    view: View,
    presenter: AssessmentsAndReviewsPresenter,
) : ScreenViewHolder<FeedbackAndMeta, AssessmentsAndReviewsPresenter>(view, presenter) {

    private val changeAction: ConstraintLayout by lazy {
        itemView.findViewById(R.id.change_action)
    }
    private val warningAction: ConstraintLayout by lazy {
        itemView.findViewById(R.id.warning_action)
    }
    private val assessmentAction: ConstraintLayout by lazy {
        itemView.findViewById(R.id.assessment_action)
    }
    private val assessmentRatingBar: RatingBar by lazy {
        itemView.findViewById(R.id.assessment_rating_bar)
    }
    private val changeAssessment: ElberexButtonView by lazy {
        itemView.findViewById(R.id.change_assessment)
    }
    private val average: TextView by lazy {
        itemView.findViewById(R.id.average)
    }
    private val count: TextView by lazy {
        itemView.findViewById(R.id.count)
    }
    private val ratingAverage: RatingBar by lazy {
        itemView.findViewById(R.id.rating_average)
    }
    private val ratingFive: ProgressBar by lazy {
        itemView.findViewById(R.id.rating_five)
    }
    private val ratingFour: ProgressBar by lazy {
        itemView.findViewById(R.id.rating_four)
    }
    private val ratingThree: ProgressBar by lazy {
        itemView.findViewById(R.id.rating_three)
    }
    private val ratingTwo: ProgressBar by lazy {
        itemView.findViewById(R.id.rating_two)
    }
    private val ratingOne: ProgressBar by lazy {
        itemView.findViewById(R.id.rating_one)
    }

    @SuppressLint("SetTextI18n")
    override fun refreshState(actualData: FeedbackAndMeta) {

        // Shown when the program is passed, feedback is open and the user has not commented yet.
        // Moving the rating bar sends the new value to presenter.onRatingChanged.
        if (actualData.programMeta.isPassedProgram &&
            actualData.programMeta.isFeedbackAvailable &&
            !actualData.programMeta.isUserCommented
        ) {
            changeAction.isVisible = false
            warningAction.isVisible = false
            assessmentAction.isVisible = true
            assessmentRatingBar.setOnRatingBarChangeListener { _, rating, _ ->
                presenter.onRatingChanged(rating)
            }
        }

        // Program not passed but feedback available: only the warning panel is visible.
        if (!actualData.programMeta.isPassedProgram &&
            actualData.programMeta.isFeedbackAvailable
        ) {
            changeAction.isVisible = false
            warningAction.isVisible = true
            assessmentAction.isVisible = false
        }

        // Passed and already commented: only the change panel is visible, and its button opens the
        // edit-rating screen through the presenter.
        if (actualData.programMeta.isPassedProgram &&
            actualData.programMeta.isUserCommented
        ) {
            changeAction.isVisible = true
            warningAction.isVisible = false
            assessmentAction.isVisible = false
            changeAssessment.setOnClickListener {
                presenter.openEditRatingScreen()
            }
        }

        // Formats with one decimal, then swaps the dot for a comma. For example, an average of
        // 4.25 formats as 4.3 and is shown as 4,3.
        average.text = String.format(
            "%.1f",
            actualData.feedbackMeta.average
        ).replace(".", ",")

        // The quantity string is picked by count first, and the same count is then inserted into
        // that string's format.
        count.text = String.format(
            itemView.context.resources.getQuantityString(
                R.plurals.common_review_d_ratings_text,
                actualData.feedbackMeta.count
            ),
            actualData.feedbackMeta.count
        )

        // The stars use the unrounded average, not the one-decimal text above.
        ratingAverage.rating = actualData.feedbackMeta.average

        // Each bar shows one star level's share of all ratings as a whole percent, truncated by
        // toInt. Allocation index 4 feeds the five-star bar, down to index 0 for one star, so
        // allocation needs at least five entries. Example: 3 of 12 ratings gives 3 * 100 / 12 =
        // 25.
        ratingFive.progress =
            (actualData.feedbackMeta.allocation[4].count * 100F / actualData.feedbackMeta.count).toInt()
        ratingFour.progress =
            (actualData.feedbackMeta.allocation[3].count * 100F / actualData.feedbackMeta.count).toInt()
        ratingThree.progress =
            (actualData.feedbackMeta.allocation[2].count * 100F / actualData.feedbackMeta.count).toInt()
        ratingTwo.progress =
            (actualData.feedbackMeta.allocation[1].count * 100F / actualData.feedbackMeta.count).toInt()
        ratingOne.progress =
            (actualData.feedbackMeta.allocation[0].count * 100F / actualData.feedbackMeta.count).toInt()
    }
}
