/*
 * Binds one row of the question-chooser list: a title numbered from the row's adapter position and
 * a coloured status text chosen from the question's reveal, answer and correctness state. Taps on
 * a row go to the listener supplied by the adapter, together with the bound question and its
 * position at tap time. The status choice follows the same reveal-and-visibility split that the
 * presenter uses for its answer status.
 */
package com.elberex.certification.screens.questions.base

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.certification.R
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.screens.android.screen.list.ScreenViewHolder

class QuestionChooseHolder(
    val answerVisibility: CertificationSettings.AnswerVisibility,
    private val canSkipQuestions: Boolean,
    view: View,
    presenter: CertificationPresenter<*, *, *, *>,
    listener: (Question<*>, Int) -> Unit
) : ScreenViewHolder<Question<*>, CertificationPresenter<*, *, *, *>>(view, presenter) {

    init {
        itemView.setOnClickListener {
            // absoluteAdapterPosition is read at tap time, not at bind time; for a row already
            // removed from the adapter, RecyclerView reports NO_POSITION (-1).
            listener(actualData, absoluteAdapterPosition)
        }
    }

    private val title: TextView = itemView.findViewById(R.id.question_title)
    private val status: TextView = itemView.findViewById(R.id.question_status)

    override fun refreshState(item: Question<*>) {

        // Numbering is 1-based and follows list order, e.g. position 0 shows the text followed by
        // 1.
        val text = itemView.context.getString(R.string.common_question_without_number_singular_text) + " " + (absoluteAdapterPosition + 1)
        title.text = text

        // Only the first CommentAnswer is checked; a question without one counts as not expanded.
        val isCommentExpanded = (item.items.firstOrNull { it is CommentAnswer } as? CommentAnswer)?.isExpanded == true

        val answerIsHidden = answerVisibility == CertificationSettings.AnswerVisibility.Hidden
        when{
            // For a revealed and answered question, Hidden visibility shows the neutral given text
            // and the other modes show correct or wrong.
            item.isShowAnswers && item.isAnswered() -> {
                when (answerVisibility) {
                    CertificationSettings.AnswerVisibility.Hidden -> {
                        status.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.additional
                            )
                        )
                        status.text = itemView.context.getString(
                            R.string.common_test_answer_given_text
                        )
                    }
                    CertificationSettings.AnswerVisibility.OnlyFailed,
                    CertificationSettings.AnswerVisibility.Visible -> {
                        when {
                            // Any result other than true falls through to the wrong branch.
                            item.isCorrect() == true -> {
                                status.setTextColor(
                                    ContextCompat.getColor(
                                        itemView.context,
                                        R.color.correct
                                    )
                                )
                                status.text = itemView.context.getString(
                                    R.string.common_interrups_result_correct_button
                                )
                            }
                            else -> {
                                status.setTextColor(
                                    ContextCompat.getColor(
                                        itemView.context,
                                        R.color.wrong
                                    )
                                )
                                status.text = itemView.context.getString(
                                    R.string.common_inter_result_not_correct_button
                                )
                            }
                        }
                    }
                }
            }

            // For an answered but unrevealed question, the neutral text appears only with skipping
            // on, hidden answers or an expanded comment; e.g. skipping off, Visible mode and no
            // comment falls through to the no-answer hint.
            item.isAnswered() && (canSkipQuestions || answerIsHidden || isCommentExpanded) -> {
                status.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.additional
                    )
                )
                status.text = itemView.context.getString(
                    R.string.common_test_answer_given_text
                )
            }
            else -> {
                status.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.blackTransparent40
                    )
                )
                status.text = itemView.context.getString(
                    R.string.common_no_answ_result_hint_text
                )
            }
        }
    }
}
