/*
 * Binds a comment answer row in one of two modes chosen by isShowAnswers. In edit mode it is an
 * input that writes each keystroke back into the CommentAnswer and reports it through the
 * SelectionListener. In review mode it is a read-only view of the trimmed user answer, plus an
 * optional reviewer comment rendered as markdown. The reviewer text gets a "see all" button only
 * when it lays out past seven lines.
 */
package com.elberex.certification.widgets.answers.mcq

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.elberex.certification.R
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.core.toMarkDown

internal class CommentViewHolder(view: View, selectionListener: SelectionListener<Item>) :
    AnswersViewHolder<Item>(view) {

    val comment: EditText = view.findViewById(R.id.comment)
    private val adminComment: TextView = view.findViewById(R.id.annotation_text)
    private val userComment: TextView = view.findViewById(R.id.user_comment)
    private val commentIcon: ImageView = view.findViewById(R.id.annotation_icon)
    private val userCommentLayout: View = view.findViewById(R.id.user_comment_layout)
    private val adminCommentLayout: View = view.findViewById(R.id.admin_comment_layout)
    private val adminCommentTitle: TextView = view.findViewById(R.id.annotation_title)
    private val seeAllBtn: TextView = view.findViewById(R.id.see_all_btn)

    init {
        comment.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit

                override fun afterTextChanged(s: Editable) = Unit

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Only edits made while this field has focus in the host Activity are written
                    // back, so the setText in update does not echo into the model or fire onSelect
                    // while the field is unfocused. The view's context must be an Activity or this
                    // cast throws.
                    if ((view.context as Activity).currentFocus == comment) {
                        val answer = actualItem as CommentAnswer?
                        answer?.userAnswer = s.toString()
                        answer?.run {
                            // The row is reported as selected exactly when the CommentAnswer
                            // counts as answered once the new text is stored.
                            selectionListener.onSelect(answer, absoluteAdapterPosition, isAnswered())
                        }
                    }
                }

            }
        )
        // Lets the reviewer comment grow to as many lines as it needs and hides the button.
        seeAllBtn.setOnClickListener {
            adminComment.maxLines = Int.MAX_VALUE
            seeAllBtn.visibility = View.GONE
        }
    }

    override fun update(item: Item) {

        if (item is CommentAnswer) {
            // Pushes the holder's selection state into the model before drawing.
            item.setSelected(isSelected)

            if (!isShowAnswers) {
                comment.visibility = View.VISIBLE
                comment.setText(item.userAnswer)
                // Moves the cursor after the restored text so typing continues at the end.
                comment.setSelection(comment.length())
                comment.hint = item.hint
                comment.isEnabled = !isShowAnswers
                // Expanded items get a taller input of at least ten lines instead of three.
                comment.minLines = if (item.isExpanded) 10 else 3
                adminCommentLayout.visibility = View.GONE
                userCommentLayout.visibility = View.GONE

            } else {
                if (!item.adminComment.isNullOrEmpty()) {
                    adminCommentLayout.visibility = View.VISIBLE
                    commentIcon.setImageResource(R.drawable.ic_comment_squared)
                    adminCommentTitle.text = itemView.context
                        .getString(R.string.common_comment_from_reviewer_text)
                    adminComment.toMarkDown(item.adminComment!!)
                    // lineCount is only known after layout, so the check is posted. For example, a
                    // comment that wraps to 9 lines shows the button, and one of 7 or fewer hides
                    // it.
                    adminComment.post {
                        if(adminComment.lineCount <= 7) {
                            seeAllBtn.visibility = View.GONE
                        } else {
                            seeAllBtn.visibility = View.VISIBLE
                        }
                    }
                } else {
                    adminCommentLayout.visibility = View.GONE
                }
                userCommentLayout.visibility = View.VISIBLE
                comment.visibility = View.GONE

                // A blank trimmed answer is shown as a dash rather than an empty line.
                userComment.text = item.getUserAnswerTrimmed().ifEmpty { "—" }
            }
        }
    }
}
