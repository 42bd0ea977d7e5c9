/*
 * Shows one multiple-choice answer as a numbered result row: the title label, the comment or
 * recommendation hint and the row's own state all come from the bound Result and the title's
 * state. update does nothing for items that are not a Result. Clicking the row sends the bound
 * item and its current adapter position to the listener.
 */
package com.elberex.certification.widgets.answers.mcq

import android.view.View
import android.widget.TextView

import com.elberex.certification.R
import com.elberex.certification.data.CertificationSettings.AnswerVisibility
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.Result
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener

import java.util.Locale

internal class ResultViewHolder(
    view: View,
    listener: SelectionListener<Item>
) : AnswersViewHolder<Item>(view) {
    private val title: TextView
    private val index: TextView
    private val comment: TextView
    override fun update(item: Item) {
        if (item is Result) {
            // The row copies the title's selected and activated states, as applyViewState leaves
            // them, so that styling based on those states is the same for the whole row.
            applyViewState(title, item.isCorrect())
            itemView.isSelected = title.isSelected
            itemView.isActivated = title.isActivated
            if (item.hasRecommendation()) {
                // This reduces to "unless answers are visible and the item is correct". For
                // example, with Visible, a correct item, a recommendation and a comment, the
                // comment label is shown instead of the recommendation.
                if (showAnswerSetting != AnswerVisibility.Visible || showAnswerSetting == AnswerVisibility.Visible && !item.isCorrect()) {
                    comment.setText(
                        R.string.common_recommendation_text_lowcase
                    )
                    comment.visibility = View.VISIBLE
                } else if (item.hasComment()) {
                    comment.setText(R.string.common_comment_text)
                    comment.visibility = View.VISIBLE
                } else {
                    comment.visibility = View.GONE
                }
            } else {
                if (item.hasComment()) {
                    comment.setText(R.string.common_comment_text)
                    comment.visibility = View.VISIBLE
                } else {
                    comment.visibility = View.GONE
                }
            }
            // The title's states choose the label: not selected means no answer, selected and
            // enabled means an answer was given, and selected and disabled shows correct or
            // incorrect by the activated state.
            if (title.isSelected) {
                if (!title.isEnabled) {
                    if (title.isActivated) {
                        title.setText(R.string.common_interrups_result_correct_button)
                    } else {
                        title.setText(R.string.common_inter_result_not_correct_button)
                    }
                    val score = item.score
                    if (score != null) {
                        // For example, score 3 gives "<label>, +3", and score -2 gives "<label>,
                        // -2" because %d prints the minus sign. Zero gets no sign.
                        title.text = String.format(
                            Locale.getDefault(),
                            "%s, %s%d",
                            title.text,
                            if ((score > 0)) "+" else "",
                            score
                        )
                    }
                } else {
                    title.setText(R.string.common_test_answer_given_text)
                }
            } else {
                title.setText(R.string.common_no_answ_result_hint_text)
            }
            // The number comes from the adapter position plus one, so position 0 shows "1.".
            index.text = String.format(Locale.getDefault(), "%d.", absoluteAdapterPosition + 1)
        }
    }

    init {
        title = view.findViewById(R.id.title)
        index = view.findViewById(R.id.index)
        comment = view.findViewById(R.id.comment)
        title.isEnabled = false
        // The position is read when the click happens. If no item is bound, the click is ignored,
        // and the third argument is always false.
        view.setOnClickListener { v: View? ->
            val position = absoluteAdapterPosition
            actualItem?.let {
                listener.onSelect(
                    it,
                    position,
                    false
                )
            }
        }
    }
}
